package com.elnorex.phonelocation.net;

/**
 * Carries only a head, telling the screens whether the login succeeded.
 */
public class LoginResponseBean extends BaseResponseBean {
}
