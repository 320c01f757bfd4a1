// Stand-in for the duoduo permission library's PermissionHelp: asks the platform for the
// permissions that are not granted yet.
package com.safe.duoduo.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelp {
    private static final int REQUEST_CODE = 1;

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * The callback (may be null) is told only when everything is granted already; the platform's
     * answer to a request goes to the activity's onRequestPermissionsResult (code 1).
     */
    public static void requestPermissons(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        } else if (callback != null) {
            callback.onGranted();
        }
    }
}
