package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app context for the static helpers, tracks the open activities for
 * exitApp(), and installs the number-region database phone.db on first start.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; getContext() returns null until then.
     */
    private static Context context;
    private static final List<Activity> activities = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    /**
     * Finishes every open activity.
     */
    public static void exitApp() {
        // Iterates over a copy, so removals by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The list holds every created activity until it is destroyed.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        // Runs on the main thread on every start. It is cheap once the file exists.
        copyPhoneDb();
    }

    /**
     * Copies the asset phone.db to the path NumberAddressDao opens, unless it is already there.
     */
    private void copyPhoneDb() {
        File file = new File(String.format("/data/data/%s/files/phone.db", getPackageName()));
        // An existing file is kept as it is; the asset is copied only when the file is absent.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = getAssets().open("phone.db"); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int length;
            // read() returns -1 at the end of the stream; the loop also stops on 0.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
