package com.elnorex.phonelocation.bean;

import com.elnorex.phonelocation.net.BaseResponseBean;

import java.util.Date;

/**
 * A friend's last position, handed to PayDao.onLocationQuery.
 */
public class LocationResponseBean extends BaseResponseBean {
    /**
     * Null when the connection failed; the head then holds -1.
     */
    private LocationInfo data;

    public LocationInfo getData() {
        return data;
    }

    public void setData(LocationInfo data) {
        this.data = data;
    }

    public static class LocationInfo {
        private String userName;
        private double latitude;
        private double longitude;
        private String address;
        /** When the position was reported. */
        private Date time;

        public String getUserName() {
            return userName;
        }

        /**
         * Latitude and longitude are primitive doubles, so a missing value reads 0.0, not null.
         */
        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }

        public Date getTime() {
            return time;
        }
    }
}
