package com.aliyun.alink.page.pageroutor.bean;

import android.content.Intent;

/**
 * Stand-in for the device cloud SDK's routing result, not the real SDK.
 */
public class RouterResult {
    public Intent intent;
}
