// Stand-in for the Baidu location SDK's LocationClient (the device): it reads the platform's last
// known location (LocationManager) and its address (Geocoder) and hands them to the listeners on
// the main thread, again every scanSpan ms until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private final Context context;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            // A listener may have called stop() meanwhile.
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The first fix is posted, never delivered inside this call. Starting a started client does
     * nothing.
     */
    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation readLocation() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (int i = 0; i < PROVIDERS.length && last == null; i++) {
                last = manager.getLastKnownLocation(PROVIDERS[i]);
            }
        } catch (SecurityException e) {
            last = null;
        }
        if (last == null) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null);
        }
        String address = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Platform coordinates pass unconverted; the real client converts them to the option's
        // coordinate type.
        return new BDLocation(last.getLatitude(), last.getLongitude(), address);
    }
}
