package com.sdk.leoapplication.model.remote.net;

/**
 * Raw body of a successful HTTP response, handed to Request.parseNetworkResponse.
 */
public class NetworkResponse {
    public final byte[] data;

    public NetworkResponse(byte[] data) {
        this.data = data;
    }
}
