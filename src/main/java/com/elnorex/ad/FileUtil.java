package com.elnorex.ad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File listing.
 */
public class FileUtil {

    /**
     * Paths of the files in dir (sub-folders left out); an empty list when there are none.
     */
    public static List<String> getFilesAllName(String dir) {
        // listFiles() returns null when dir does not exist, is not a folder or cannot be read;
        // that case gives the empty list.
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
