package com.aliyun.alink.sdk.net.anet.api.transitorynet;

/**
 * Stand-in for the device cloud SDK's response, not the real SDK. data.toString() is the JSON text
 * of the answer; data is null when the answer has none.
 */
public class TransitoryResponse {
    public Object data;
}
