package com.aliyun.alink.page.pageroutor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.alink.page.pageroutor.bean.RouterResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device cloud SDK's page router, not the real SDK. There is no page runtime for
 * the cloud's own pages: a URL opens only what a registered sub-router turns it into.
 */
public class ARouter {
    private static final Map<String, ISubRouter> routers = new LinkedHashMap<>();
    private static Bundle extras;

    public static void registerSubRouter(String url, ISubRouter router) {
        routers.remove(url);
        routers.put(url, router);
    }

    /** Extras for the next navigation. */
    public static ARouter putExtras(Bundle bundle) {
        extras = bundle;
        return new ARouter();
    }

    /** Asks the sub-routers, the last registered first, and starts the first intent one gives. */
    public static void navigateForResult(Context context, String url, int requestCode) {
        Bundle bundle = extras;
        extras = null;
        List<ISubRouter> list = new ArrayList<>(routers.values());
        Collections.reverse(list);
        for (ISubRouter router : list) {
            if (router.isValidURL(url)) {
                RouterResult rr = router.generateIntent(url);
                if (rr != null && rr.intent != null) {
                    if (bundle != null) {
                        rr.intent.putExtras(bundle);
                    }
                    ((Activity) context).startActivityForResult(rr.intent, requestCode);
                    return;
                }
            }
        }
        Log.w("ARouter", "no page runtime for " + url);
    }
}
