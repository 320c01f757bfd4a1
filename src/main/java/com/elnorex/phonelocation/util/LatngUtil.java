package com.elnorex.phonelocation.util;

/**
 * Geographic helpers.
 */
public class LatngUtil {
    private static final double EARTH_RADIUS = 6371000; // 地球平均半径，米

    /**
     * Great-circle distance in metres between two points (haversine formula).
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((radLat1 - radLat2) / 2);
        double sinLng = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        // h is the haversine of the central angle, and asin(sqrt(h)) is half that angle, hence the
        // factor 2. One degree of latitude gives 2 * pi * 6371000 / 360, about 111195 m.
        double h = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
