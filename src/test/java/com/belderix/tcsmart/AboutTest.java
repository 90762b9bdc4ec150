/*
 * Walks from the Mine tab to the About screen and its two entries. The contact entry requests
 * CALL_PHONE. When that is denied, the refusal text must appear somewhere in the window. When it
 * is granted, the screen starts an ACTION_DIAL intent for the number in connect_ph_connect. The
 * agreement entry opens a screen whose WebView loads protocal.html from the assets.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belderix.tcsmart.activity.AboutActivity;
import com.belderix.tcsmart.activity.ConnectUsActivity;
import com.belderix.tcsmart.activity.ProtocalActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AboutTest extends AppTest {
    /**
     * Serves both as the expected requested permission and as the permission array handed back in
     * the results.
     */
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};

    @Test
    public void contactDialsOnceCallsAreAllowedAndTheAgreementLoads() throws Exception {
        signIn(PHONE, PASSWORD);
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.main_tab_mine).performClick();
        // Runs the posted work of the tab switch so the Mine page's about entry exists before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        tabs.findViewById(R.id.feag_login_about).performClick();
        AboutActivity about = next(tabs, AboutActivity.class);

        about.findViewById(R.id.connect_us).performClick();
        ConnectUsActivity connect = next(about, ConnectUsActivity.class);
        connect.findViewById(R.id.connect_phone).performClick();
        assertEquals(CALL[0], shadowOf(connect).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the test delivers the result itself with code
        // 101.
        connect.onRequestPermissionsResult(101, CALL, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertTrue(shows(connect.getWindow().getDecorView(), app.getString(R.string.PHONE_PERMISSION_REFUSE)));
        // Granting in the shadow application as well keeps any later permission check consistent
        // with the granted result.
        shadowOf((Application) app).grantPermissions(CALL);
        connect.onRequestPermissionsResult(101, CALL, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.connect_ph_connect), dial.getDataString());

        about.findViewById(R.id.protocal_ll).performClick();
        ProtocalActivity protocol = next(about, ProtocalActivity.class);
        WebView page = protocol.findViewById(R.id.ser_pro_webview);
        assertEquals("file:///android_asset/protocal.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset proves protocal.html ships with the app; a missing file throws and
        // fails the test.
        app.getAssets().open("protocal.html").close();
    }

    /** Whether a view in the tree shows the text. */
    private boolean shows(View view, String text) {
        // Depth-first search: a TextView matches on exact text, and a ViewGroup matches if any
        // descendant does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
