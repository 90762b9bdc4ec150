package com.aliyun.alink.business.login;

/**
 * Stand-in for the device cloud SDK's login callback, not the real SDK.
 */
public interface IAlinkLoginCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
