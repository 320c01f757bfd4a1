package com.elnorex.phonelocation.net.net;

/**
 * The server's reply: code 0 means success, anything else is an error with its message.
 */
public class ApiResponse {
    private int code;
    private String message;

    /**
     * Used by Gson. A reply without a code field decodes to 0 and so counts as success.
     */
    public ApiResponse() {
    }

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
