package com.aliyun.alink.sdk.net.anet.api.transitorynet;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device cloud SDK's request: a method name and its params, not the real SDK.
 * The params stay until overwritten, as the app reuses one request.
 */
public class TransitoryRequest {
    private String method;
    private final Map<String, Object> params = new HashMap<>();

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
