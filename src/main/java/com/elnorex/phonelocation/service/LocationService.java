package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;

/**
 * Keeps positions coming while the map screen is hidden: between startRequest() and stopRequest()
 * it asks the registered callback for a fix once a minute (the first time one minute after start).
 */
public class LocationService extends Service {
    /**
     * 60 * 1000 ms is one minute between requests.
     */
    private static final long PERIOD = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because registerCallback can run on a binder thread while the handler reads the
     * field on the main thread.
     */
    private volatile ILocationServiceCallback callback;

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                try {
                    // A failure to reach the callback is only logged, and the schedule continues.
                    callback.requestLocation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Reschedules itself, so requests repeat every PERIOD until removeCallbacks stops
            // them.
            handler.postDelayed(this, PERIOD);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback cb) {
            callback = cb;
        }

        @Override
        public void startRequest() {
            // Removing first keeps a repeated startRequest from running two chains at once.
            handler.removeCallbacks(request);
            handler.postDelayed(request, PERIOD);
        }

        @Override
        public void stopRequest() {
            handler.removeCallbacks(request);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops the chain so the main-looper handler no longer holds the runnable after the
        // service is gone.
        handler.removeCallbacks(request);
        super.onDestroy();
    }
}
