package com.aliyun.alink.business.login;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.Environment;

/**
 * Stand-in for the device cloud SDK's login adaptor, not the real SDK: the app's own account system
 * plugs in here, and the stand-in device cloud takes the current account from getUserID().
 */
public interface IAlinkLoginAdaptor {
    void init(Context context, Environment env, IAlinkLoginCallback callback);

    void login(Context context, IAlinkLoginCallback callback);

    void logout(Context context, IAlinkLoginCallback callback);

    void refreshSession(Context context, int refreshSessionType, IAlinkLoginCallback callback);

    void setInitResultCallback(IAlinkLoginCallback callback);

    void setContext(Context context);

    String getSessionID();

    String getUserID();

    String getNickName();

    String getAvatarUrl();

    String getAccountType();

    boolean isLogin();
}
