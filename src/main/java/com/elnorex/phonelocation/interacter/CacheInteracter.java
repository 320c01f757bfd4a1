package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last own position, kept in preferences. Coordinates are stored as text so that the double
 * comes back exactly; 0 when none is kept.
 */
public class CacheInteracter {
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private SharedPreferences sp;

    public CacheInteracter(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        return Double.parseDouble(sp.getString(LATITUDE, "0"));
    }

    public void setLatitude(double latitude) {
        sp.edit().putString(LATITUDE, String.valueOf(latitude)).apply();
    }

    public double getLongitude() {
        return Double.parseDouble(sp.getString(LONGITUDE, "0"));
    }

    public void setLongitude(double longitude) {
        sp.edit().putString(LONGITUDE, String.valueOf(longitude)).apply();
    }
}
