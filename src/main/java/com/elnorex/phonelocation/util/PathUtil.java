package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.MyApplication;

import java.io.File;

/**
 * Folders of the app.
 */
public class PathUtil {

    /**
     * The folder of the recorded videos (external files "video", shared through the FileProvider).
     */
    public static String getFileCacheDir() {
        File dir = MyApplication.getContext().getExternalFilesDir("video");
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
