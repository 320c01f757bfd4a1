package com.elnorex.phonelocation.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class T {

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        // Needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, duration).show();
    }
}
