package com.alibaba.sdk.android.openaccount;

/**
 * Stand-in for the account SDK's environment choice, not the real SDK.
 */
public enum Environment {
    ONLINE
}
