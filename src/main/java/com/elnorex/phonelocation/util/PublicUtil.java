package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elnorex.phonelocation.MyApplication;

/**
 * Facts about this app and the installed packages.
 */
public class PublicUtil {

    public static String getAppName() {
        Context context = MyApplication.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackage() {
        return MyApplication.getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            return MyApplication.getContext().getPackageManager().getPackageInfo(getAppPackage(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application's meta-data in the manifest.
     */
    private static Bundle metadata() {
        try {
            return MyApplication.getContext().getPackageManager()
                    .getApplicationInfo(getAppPackage(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean metadataBoolean(String key) {
        // A key missing from the meta-data reads as false; metadataString gives null for it.
        return metadata().getBoolean(key);
    }

    public static String metadataString(String key) {
        return metadata().getString(key);
    }

    /**
     * Only the package name is looked up; any flags or version of the package play no part.
     */
    public static boolean checkApkExist(String packageName) {
        try {
            MyApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
