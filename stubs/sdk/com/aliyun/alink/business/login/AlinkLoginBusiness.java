package com.aliyun.alink.business.login;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.Environment;

/**
 * Stand-in for the device cloud SDK's login service, not the real SDK: it keeps the adaptor handed
 * to init and passes login and logout to it.
 */
public class AlinkLoginBusiness {
    private static final AlinkLoginBusiness INSTANCE = new AlinkLoginBusiness();
    private IAlinkLoginAdaptor adaptor;

    public static AlinkLoginBusiness getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IAlinkLoginAdaptor adaptor, IAlinkLoginCallback callback) {
        this.adaptor = adaptor;
        adaptor.init(context, Environment.ONLINE, callback);
    }

    public void login(Context context, IAlinkLoginCallback callback) {
        adaptor.login(context, callback);
    }

    public void logout(Context context, IAlinkLoginCallback callback) {
        adaptor.logout(context, callback);
    }

    /** The adaptor from init, or null before it. */
    public IAlinkLoginAdaptor getAdaptor() {
        return adaptor;
    }
}
