package com.elnorex.phonelocation.net.net;

/**
 * A reply that carries data.
 */
public class DataResponse<T> extends ApiResponse {
    /**
     * Null when the reply has no data field, so check success() first.
     */
    private T data;

    public T getData() {
        return data;
    }
}
