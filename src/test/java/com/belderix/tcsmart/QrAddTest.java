/*
 * Adds a second lock, owned by another account, to DeviceCloud, and has that account create a
 * share key through the saveqr request. The test then signs in as the seed account and scans two
 * texts from the add menu. The unknown text is refused with the subcode3206 toast and a
 * SuccessDialog. The real key adds the lock to the device list. scan drives the menu, the scanner
 * intent and its result without a camera.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.business.alink.DeviceCloud;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.google.gson.JsonObject;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QrAddTest extends AppTest {
    /**
     * The shared lock's uuid, used both to bind it to its owner and to ask for its share key.
     */
    private static final String SHARED = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";

    @Test
    public void scannedShareKeyBindsTheLockAndAnUnknownKeyIsRefused() {
        // 13900000000 is the admin of a second lock and shares it.
        DeviceCloud.get().addLock(SHARED, "AC:CF:23:5A:1B:3D", "TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK", "办公室", true);
        DeviceCloud.get().bind(SHARED, "13900000000", "0");
        signIn("13900000000", "654321");
        // A one-element array lets the anonymous listener hand the key back to the lambda that
        // polls for it.
        String[] key = new String[1];
        TransitoryRequest share = new TransitoryRequest();
        share.setMethod("mtop.openalink.app.core.user.saveqr");
        share.putParam("uuid", SHARED);
        new ALinkBusinessEx().request(share, new ALinkBusinessEx.IListener() {
            public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
                // response.data is read as a Gson object holding the key under qrKey.
                key[0] = ((JsonObject) response.data).get("qrKey").getAsString();
            }

            public void onFailed(TransitoryRequest request, AError error) {
            }
        });
        waitFor(() -> key[0] != null);

        // Signing in again replaces the sharer's session with the seed account before the tabs
        // open.
        signIn(PHONE, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainTabActivity tabs = launch(MainTabActivity.class);
        RecyclerView list = tabs.findViewById(R.id.device_list);
        // Before any scan, only the seed lock is listed.
        waitFor(() -> deviceNames(list).equals("家门"));

        scan(tabs, "NOTAKEY");
        waitFor(() -> app.getString(R.string.subcode3206).equals(ShadowToast.getTextOfLatestToast()));
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refusal is shown in a SuccessDialog too, so the class alone does not tell the two
        // outcomes apart.
        assertEquals(SuccessDialog.class, refused.getClass());

        scan(tabs, key[0]);
        // The device names are compared as one string, and the shared lock's name is expected to
        // follow the seed lock's once the bind succeeds.
        waitFor(() -> deviceNames(list).equals("家门办公室"));
        // A new dialog instance must appear for the success, not the refusal left over from the
        // first scan.
        assertNotSame(refused, ShadowDialog.getLatestDialog());
        assertEquals(SuccessDialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    /** Opens the add menu, taps "scan" and plays the scanner reading the text. */
    private void scan(MainTabActivity tabs, String text) {
        // On the tabs screen this toolbar view opens the add menu as a popup.
        tabs.findViewById(R.id.appbar_com_back).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item1).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner was started for a result, so its reply is fed straight back with the text
        // under the result extra.
        shadowOf(tabs).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }
}
