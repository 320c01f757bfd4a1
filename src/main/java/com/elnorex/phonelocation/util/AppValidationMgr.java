package com.elnorex.phonelocation.util;

/**
 * Input checks.
 */
public class AppValidationMgr {

    /**
     * 11-digit mainland mobile number, e.g. 13800138000.
     */
    public static boolean isPhone(String phone) {
        // Second digit 3 to 9, then nine more digits, 11 in all; a null phone throws
        // NullPointerException.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when the text holds anything but letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        // The empty string matches, so it counts as having no special character.
        return !text.matches("[a-zA-Z0-9]*");
    }
}
