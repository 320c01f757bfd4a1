package com.elnorex.phonelocation.bean.eventbus;

/**
 * The splash screen's automatic login result.
 */
public class AutoLoginEvent {
    /**
     * True only when the login reply was a success. A failed connection gives false.
     */
    private final boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
