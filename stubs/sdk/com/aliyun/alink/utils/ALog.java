package com.aliyun.alink.utils;

import android.util.Log;

/**
 * Stand-in for the device cloud SDK's logger, not the real SDK: writes to android.util.Log.
 */
public class ALog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
