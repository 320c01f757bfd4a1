package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * Whether this app charges for locating: the server's "needPay" setting from the login config.
 */
public class FreeExpireHelp {

    public static boolean isNeedPay() {
        // Anything but "true" (any case) means free, and so does a missing setting or no saved
        // login.
        return CacheUtils.getLoginData().getConfigBoolean("needPay", false);
    }
}
