/*
 * Routes app start-up. If a token is stored under oatoken, it opens the main tab screen, otherwise
 * the login screen, and it finishes itself either way. It also initialises the push SDK and
 * registers the intent service that receives push events, both with the application context.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.igexin.sdk.PushManager;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.belderix.tcsmart.helper.push.OpenAGetuiIntentService;
import com.belderix.tcsmart.helper.push.OpenAGetuiPushService;

public class SplashActivity extends AppCompatActivity {


    private Context mContext;

    private String TAG = "---";

    private SharePreHelper sp;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        sp = new SharePreHelper(mContext);

        token = sp.getData("oatoken");

        // Runs before the push setup below, which still executes because finish only schedules the
        // activity to close.
        checkToken();

        initView();

        // The application context is used because this activity closes right away.
        PushManager.getInstance().initialize(this.getApplicationContext(), OpenAGetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), OpenAGetuiIntentService.class);
    }

    private void checkToken() {
        if (ComHelper.checkPara(token)) {
            startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }
        // Called on both branches, so Back from the next screen does not return to the splash.
        finish();
    }

    private void initView() {


    }

}
