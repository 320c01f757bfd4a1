package com.elnorex.phonelocation.interacter;

import android.content.Context;

import com.elnorex.phonelocation.util.SharePreferenceUtils;

/**
 * The last own position, kept in preferences. Coordinates are stored as text so that the double
 * comes back exactly; 0 when none is kept.
 */
public class CacheInteracter {
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    /**
     * The context is not used; values go through SharePreferenceUtils.
     */
    public CacheInteracter(Context context) {
    }

    public double getLatitude() {
        // String.valueOf and parseDouble round-trip exactly, e.g. 39.9087 is stored as "39.9087"
        // and read back as the same double.
        return Double.parseDouble((String) SharePreferenceUtils.get(LATITUDE, "0"));
    }

    public void setLatitude(double latitude) {
        SharePreferenceUtils.put(LATITUDE, String.valueOf(latitude));
    }

    public double getLongitude() {
        return Double.parseDouble((String) SharePreferenceUtils.get(LONGITUDE, "0"));
    }

    public void setLongitude(double longitude) {
        SharePreferenceUtils.put(LONGITUDE, String.valueOf(longitude));
    }
}
