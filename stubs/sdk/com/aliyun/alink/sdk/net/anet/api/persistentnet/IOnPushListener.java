package com.aliyun.alink.sdk.net.anet.api.persistentnet;

/**
 * Stand-in for the device cloud SDK's push listener, not the real SDK.
 */
public interface IOnPushListener {
    void onCommand(String payload);

    boolean filter(String method);
}
