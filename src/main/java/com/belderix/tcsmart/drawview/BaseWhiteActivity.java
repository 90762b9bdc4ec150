/*
 * Subclasses get a white status bar with dark icons on API 23 and later. Older versions keep the
 * theme's bar.
 */
package com.belderix.tcsmart.drawview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

//白色状态栏、深色图标的基础界面
public class BaseWhiteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists only from API 23, so nothing is changed below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The window must draw the system bar background for setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
