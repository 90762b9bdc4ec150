package com.aliyun.alink.sdk.net.anet.api;

/**
 * Stand-in for the device cloud SDK's request error: only the sub-code the app reads, not the real
 * SDK.
 */
public class AError {
    private final int subCode;

    public AError(int subCode) {
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }
}
