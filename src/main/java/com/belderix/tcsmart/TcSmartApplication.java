/*
 * Runs once when the process starts. It first points the OpenA SDK at the configured host, then
 * initialises the login service with the OpenA login adapter. The callback only logs whether that
 * setup succeeded, or the code and message it failed with.
 */
package com.belderix.tcsmart;

import android.app.Application;
import android.util.Log;

import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.OpenALoginAdapterImpl;

/**
 * Points OpenA at the cloud and hands the OpenA login adaptor to the login service.
 */
public class TcSmartApplication extends Application {
    private String TAG = "---app---";

    @Override
    public void onCreate() {
        super.onCreate();
        OpenA.config(Constants.HOST);
        // Both outcomes are only logged, so a failed login init does not stop the app from
        // starting.
        AlinkLoginBusiness.getInstance().init(this, new OpenALoginAdapterImpl(), new IAlinkLoginCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "login init onSuccess");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, code + "   " + message);
            }
        });
    }
}
