package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.Date;

/**
 * A feature the user holds; a null expireTime never expires.
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    /**
     * Parsed with HttpUtils' format yyyy-MM-dd HH:mm:ss in the device's time zone.
     */
    private Date expireTime;

    public FeatureEnum getFeature() {
        return feature;
    }

    public Date getExpireTime() {
        return expireTime;
    }
}
