package com.elnorex.phonelocation.bean.eventbus;

/**
 * The result of a friend request.
 */
public class RequestFriendEvent {
    private final boolean success;
    private final String message;

    /**
     * Both fields are fixed at construction; nothing here checks message for null.
     */
    public RequestFriendEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
