package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's intent service base class, not the real SDK: PushManager hands it
 * the client id.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    protected abstract void onReceiveClientId(Context context, String clientid);

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
