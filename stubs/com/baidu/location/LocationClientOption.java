// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span changes what the
// stand-in LocationClient does; the other settings are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /**
         * Real enum also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    /**
     * Milliseconds between fixes while started; 0 gives one fix per start().
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
