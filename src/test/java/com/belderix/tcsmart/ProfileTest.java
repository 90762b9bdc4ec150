/*
 * Covers the Mine tab of MainTabActivity after a password sign-in. That includes the profile as
 * the server sends it, nickname edits that are saved and broadcast, and the change-password link.
 * It also covers an avatar picked from the album and cropped, and logout. One long test runs these
 * steps in order on the same activity, since each relies on the token and profile left by the
 * steps before. editNickname plays the edit gesture, and userInfo reads the saved profile back
 * through the OpenA client for the assertions.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.activity.LoginVerCodeActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class ProfileTest extends AppTest {

    @Test
    public void showsEditsAndUploadsTheProfileThenLogsOut() throws Exception {
        signIn(PHONE, PASSWORD);
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.main_tab_mine).performClick();
        // Switching tabs posts work to the main looper; idling it lets the profile fragment attach
        // before its views are looked up.
        ShadowLooper.idleMainLooper();
        EditText nickname = tabs.findViewById(R.id.frag_login_nickname);
        waitFor(() -> nickname.getText().toString().equals("张三"));
        // The phone is shown with its first three and last four digits and the middle four masked.
        assertEquals("138****0000", ((TextView) tabs.findViewById(R.id.frag_login_phone)).getText().toString());

        // A blank name is refused with a toast and the field goes back to the name it had.
        editNickname(tabs, " ");
        assertEquals(app.getString(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("张三", nickname.getText().toString());
        editNickname(tabs, "王五");
        // Action and nickname extra are matched on the same intent, so a broadcast for another
        // name does not end the wait.
        waitFor(() -> shadowOf((Application) app).getBroadcastIntents().stream()
                .anyMatch(i -> "avatarchange".equals(i.getAction()) && "王五".equals(i.getStringExtra("nickname"))));
        assertEquals("王五", userInfo().getString("user_name"));
        // and back: the saved name, not the one first shown, is the one compared against
        editNickname(tabs, "张三");
        // The wait ends only once the server holds the original name again.
        waitFor(() -> userInfo().getString("user_name").equals("张三"));

        tabs.findViewById(R.id.frag_right_psw).performClick();
        // getNextStartedActivity consumes the intent, so the avatar and logout steps below see
        // only what they start themselves.
        Intent change = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginVerCodeActivity.class.getName(), change.getComponent().getClassName());
        // Tag 4 is the code screen's change-password mode, and the signed-in phone travels as the
        // login name.
        assertEquals(4, change.getIntExtra("logintag", 0));
        assertEquals(PHONE, change.getStringExtra("loginname"));

        // Storage permission is granted before the avatar dialog is used.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real 300 by 300 PNG on disk is what the pick result points to, so the crop step has a
        // file to read.
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the crop goes to a new file, not over the picked photo; cancelled, nothing is uploaded
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            tabs.findViewById(R.id.frag_login_avatar).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.avatar_album_ll).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Answering the pick with the file's Uri is what makes the fragment start the crop
            // intent next.
            shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            ShadowActivity.IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertNotEquals(Uri.fromFile(png), out);
            // A 200 by 200 image is written at the crop's output path before the result is
            // delivered, as the crop app would.
            try (FileOutputStream cropped = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cropped);
            }
            // The first pass delivers RESULT_CANCELED and the second RESULT_OK, so only the second
            // may lead to an upload.
            shadowOf(tabs).receiveResult(crop.intent, result, new Intent());
        }
        // The pause gives a stray upload from the cancelled pass time to arrive before the server
        // is asked for img/2.png.
        Thread.sleep(500);
        assertEquals(404, ((HttpURLConnection) new URL(server.url() + "img/2.png").openConnection()).getResponseCode());
        waitFor(() -> userInfo().getString("user_avatar").startsWith(server.url() + "img/"));

        tabs.findViewById(R.id.logout_btn).performClick();
        // Logout asks for confirmation, and only the dialog's ok button goes on to clear the
        // token.
        ShadowDialog.getLatestDialog().findViewById(R.id.checklogout_ok_tv).performClick();
        waitFor(() -> sp.getData("oatoken").isEmpty());
        // Once the token is gone, the next screen started from the tabs is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the edit icon, types the name and touches the screen, which ends the edit. */
    private void editNickname(MainTabActivity tabs, String name) {
        tabs.findViewById(R.id.frag_login_edit).performClick();
        ((EditText) tabs.findViewById(R.id.frag_login_nickname)).setText(name);
        long now = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Half a second of looper time lets the save request and its callbacks run before the
        // caller checks anything.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The account's profile as the server now answers it. */
    private JSONObject userInfo() throws Exception {
        // The token is read from preferences at call time, so this always asks about the account
        // currently signed in.
        return message(cb -> new OpenA().getUserInfo(cb, sp.getData("oatoken")));
    }
}
