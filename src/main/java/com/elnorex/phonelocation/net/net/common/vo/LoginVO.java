package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * The login answer: the user, the token sent with later calls, the server's settings (config)
 * and the features the user holds.
 */
public class LoginVO {
    private long userId;
    private String userName;
    private String token;
    private Map<String, String> config;
    private List<UserFeatureVO> userFeatures;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /**
     * A missing config, a missing key or a null value all give defaultValue.
     */
    public String getConfig(String key, String defaultValue) {
        String value = config == null ? null : config.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        // Only "true", in any case, reads as true. "1" or "yes" read as false even when the
        // default is true.
        return Boolean.parseBoolean(getConfig(key, String.valueOf(defaultValue)));
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    /**
     * Replaces the list in memory only. canUse reads preferences, so the object must be saved with
     * CacheUtils.setLoginData.
     */
    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }
}
