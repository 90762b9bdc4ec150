package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push SDK, not the real SDK: a plain push service that only gives this install a
 * random client id (kept in its own SharedPreferences file) and hands it to the registered intent
 * service. No push messages arrive.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<?> serviceClass) {
        if (getClientid(context) == null) {
            prefs(context).edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        deliver(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        intentService = intentServiceClass;
        deliver(context);
    }

    public String getClientid(Context context) {
        return prefs(context).getString("clientid", null);
    }

    /** Gives the client id to the intent service on the main thread, once both are there. */
    private void deliver(final Context context) {
        final String clientid = getClientid(context);
        final Class<? extends GTIntentService> cls = intentService;
        if (clientid == null || cls == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    cls.newInstance().onReceiveClientId(context, clientid);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
