package com.elnorex.phonelocation.net.net.constants;

public enum FeatureEnum {
    /**
     * Gson decodes an unknown name from the server as null, so it never matches in canUse.
     */
    LOCATION("定位");

    private final String desc;

    FeatureEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
