/*
 * Walks the lock manager screen for an admin and for a member of lock 1. The admin test checks the
 * shown name and the visible share row. A blank rename is refused, while a real rename returns
 * code 2 with the new name and reaches both the lock manager and the main device list. The QR
 * image decodes with ZXing to a 32-character lowercase hex key. Unbinding finishes the device
 * control and lock manager screens and the main screen shows its no-device view. The member test
 * checks that the share row is hidden and that an unbind against an unreachable cloud fails within
 * two seconds. openLockManager fills the main and control fields that both tests use.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.server.OpenAServer;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.activity.DeviceUsersActivity;
import com.belderix.tcsmart.activity.LockManagerActivity;
import com.belderix.tcsmart.activity.QRCodeActivity;
import com.belderix.tcsmart.activity.SetDeviceNameActivity;
import com.belderix.tcsmart.drawview.DrawSuccessView;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class LockManagerTest extends AppTest {
    /**
     * Set by openLockManager, so the tests can check the main device list and destroy the device
     * control activity at the end.
     */
    private MainTabActivity main;
    private ActivityController<DeviceControlActivity> control;

    @Test
    public void adminRenamesSharesAndUnbinds() throws Exception {
        LockManagerActivity lm = openLockManager(PHONE, PASSWORD);
        assertEquals("家门", text(lm, R.id.lock_man_name));
        assertEquals("AC:CF:23:5A:1B:2C", text(lm, R.id.lock_man_mac));
        // For the admin the QR share row is visible; memberSeesNoShareRow checks the opposite.
        assertEquals(View.VISIBLE, lm.findViewById(R.id.lock_man_qrcode).getVisibility());

        lm.findViewById(R.id.lock_man_devname).performClick();
        SetDeviceNameActivity rename = next(lm, SetDeviceNameActivity.class);
        EditText name = rename.findViewById(R.id.lock_man_name);
        assertEquals("家门", name.getText().toString());
        // A name of only spaces is refused before anything is shown, since no dialog has appeared
        // at all so far in the test.
        name.setText("  ");
        rename.findViewById(R.id.submit).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        name.setText("前门");
        rename.findViewById(R.id.submit).performClick();
        // Result code 2 carries the new name under the devname extra.
        waitFor(() -> shadowOf(rename).getResultCode() == 2);
        Intent result = shadowOf(rename).getResultIntent();
        assertEquals("前门", result.getStringExtra("devname"));
        // The rename result reaches the lock manager only when handed over through its shadow.
        shadowOf(lm).receiveResult(rename.getIntent(), 2, result);
        waitFor(() -> text(lm, R.id.lock_man_name).equals("前门"));
        // The main tab's device row picks up the new name as well.
        waitFor(() -> text(main, R.id.item_dev_name).equals("前门"));

        lm.findViewById(R.id.lock_man_qrcode).performClick();
        QRCodeActivity qr = next(lm, QRCodeActivity.class);
        ImageView image = qr.findViewById(R.id.lock_man_qrcodeimg);
        waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads a 200 by 200 block of pixels, which needs the QR bitmap to be at least that large,
        // and feeds it to ZXing's QR reader.
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        String key = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(200, 200, pixels)))).getText();
        // The decoded key must be 32 lowercase hex characters; on failure the key itself is the
        // assertion message.
        assertTrue(key, key.matches("[0-9a-f]{32}"));

        lm.findViewById(R.id.lock_man_users).performClick();
        // Here only the opening of the users screen is checked.
        next(lm, DeviceUsersActivity.class);

        lm.findViewById(R.id.lock_man_unbind).performClick();
        waitFor(() -> control.get().isFinishing());
        // After the device control activity finishes, three seconds of main-looper time pass
        // before the lock manager must be finishing too.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(lm.isFinishing());
        waitFor(() -> main.findViewById(R.id.left_frag_nodev).getVisibility() == View.VISIBLE);
        control.destroy();
    }

    @Test
    public void memberSeesNoShareRow() {
        // A member account signs in; its lock manager hides the QR share row.
        LockManagerActivity lm = openLockManager("13900000000", "654321");
        assertEquals(View.GONE, lm.findViewById(R.id.lock_man_qrcode).getVisibility());
        // the cloud cannot be reached for the second unbind: the failure mark shows at once
        OpenAServer stopped = OpenAServer.start(0);
        OpenA.config(stopped.url());
        stopped.stop();
        // The start time bounds how long the failure mark takes to appear after the tap.
        long start = System.currentTimeMillis();
        lm.findViewById(R.id.lock_man_unbind).performClick();
        DrawSuccessView mark = ShadowDialog.getLatestDialog().findViewById(R.id.drawsuccessid);
        // The mark's mProgress field reaching 100 is taken as the drawing being complete, and
        // isSuccess false as the failure state.
        waitFor(() -> (int) ReflectionHelpers.getField(mark, "mProgress") == 100);
        assertFalse(ReflectionHelpers.getField(mark, "isSuccess"));
        // The failure must show within two seconds of the tap.
        assertTrue(System.currentTimeMillis() - start < 2000);
        control.destroy();
    }

    /** From the app's start to the lock management screen, once the device detail has answered. */
    private LockManagerActivity openLockManager(String phone, String password) {
        // Each test signs in with its own account, and this method stores the main and control
        // activities in the fields.
        signIn(phone, password);
        main = launch(MainTabActivity.class);
        control = openDevice(main, 1);
        waitFor(() -> ((ListView) control.get().findViewById(R.id.list_view)).getAdapter() != null);
        control.get().findViewById(R.id.frag_lock_man).performClick();
        LockManagerActivity lm = next(control.get(), LockManagerActivity.class);
        // A user count of 2 means the lock manager's own request has answered before the screen is
        // returned.
        waitFor(() -> text(lm, R.id.lock_man_userno).equals("2"));
        return lm;
    }

    /**
     * Reads a TextView's text by id from the activity; a missing or non-TextView id throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
