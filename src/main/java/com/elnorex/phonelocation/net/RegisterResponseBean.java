package com.elnorex.phonelocation.net;

/**
 * Carries only a head for the register result shown on screen.
 */
public class RegisterResponseBean extends BaseResponseBean {
}
