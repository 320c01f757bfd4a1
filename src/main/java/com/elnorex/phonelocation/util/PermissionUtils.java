package com.elnorex.phonelocation.util;

import android.content.pm.PackageManager;

/**
 * Runtime permission results.
 */
public class PermissionUtils {

    /**
     * True when every result is granted; an empty result (a cancelled request) is false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // A request that was cut off delivers an empty array; without this check the loop would
        // return true.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
