/*
 * Plays the remote-unlock exchange on DeviceControlActivity against the DeviceCloud mock. The lock
 * pushes RemoteOpenDoor 2, the admin types a password in a dialog, and the app writes it
 * AES-encrypted to RemotePassword. The lock then pushes a result. openLock signs in, opens the
 * control screen and keeps its controller in c, so each test can destroy it at the end. push sets
 * status values and pushes them, and send fills and submits the password dialog. One test follows
 * a successful unlock, the other a failed verification and a cancel.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.alink.business.alink.DeviceCloud;
import com.aliyun.alink.sdk.net.anet.api.persistentnet.EventDispatcher;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RemoteUnlockTest extends AppTest {
    /** MD5 of the seed lock's MAC without colons, ACCF235A1B2C. */
    private static final String KEY = "29370aca783d7fe2928ce42ec1bdbc00";
    /**
     * Set by openLock and destroyed at the end of each test.
     */
    private ActivityController<DeviceControlActivity> c;

    /** Signs in as the admin, taps the lock's row and waits for its records. */
    private DeviceControlActivity openLock() {
        signIn(PHONE, PASSWORD);
        MainTabActivity main = launch(MainTabActivity.class);
        c = openDevice(main, 1);
        // The record list gets its adapter once the records load, which is taken as the screen
        // being ready.
        waitFor(() -> c.get().<android.widget.ListView>findViewById(R.id.list_view).getAdapter() != null);
        return c.get();
    }

    /** The lock pushes its status with these values. */
    private void push(String... keyValues) {
        // Arguments are key, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) {
            DeviceCloud.get().setStatus(LOCK, keyValues[i], keyValues[i + 1]);
        }
        DeviceCloud.get().pushStatus(LOCK);
        waitFor(() -> true);
    }

    /** Taps the verify button and sends the password. */
    private void send(DeviceControlActivity screen, String password) {
        screen.findViewById(R.id.login_btn_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remote_psw_et)).setText(password);
        dialog.findViewById(R.id.sendremote_btn).performClick();
        waitFor(() -> true);
    }

    @Test
    public void adminUnlocksWithThePasswordTheLockDecrypts() throws Exception {
        DeviceControlActivity screen = openLock();
        // a push without RemoteOpenDoor changes nothing
        EventDispatcher.getInstance().dispatch("open.callback.unify.deviceStatusChange",
                "{\"params\":{\"data\":{\"BatteryPercentage\":{\"value\":\"30\"}}}}");
        waitFor(() -> true);
        // After this push, the verification view is expected to be showing.
        push("RemoteOpenDoor", "2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_verify).getVisibility());
        send(screen, "12345");
        // A five-character password is refused with the password_small toast.
        assertEquals(app.getString(R.string.password_small), ShadowToast.getTextOfLatestToast());
        send(screen, "abc12345");
        // An accepted password switches the screen to the linear_time view while the lock answers.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_time).getVisibility());
        // the lock decrypts what it was sent and opens
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the 32 ASCII bytes of the hex string, which makes AES-256 in ECB mode with
        // PKCS5 padding; the status value is Base64 over the ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] sent = Base64.decode(DeviceCloud.get().status(LOCK, "RemotePassword"), Base64.DEFAULT);
        assertEquals("abc12345", new String(cipher.doFinal(sent), StandardCharsets.UTF_8));
        // Resetting RemoteOpenDoor together with these OpenDoor and UserType values is expected to
        // show the opened title and icon.
        push("RemoteOpenDoor", "0", "OpenDoor", "1", "UserType", "6");
        assertEquals("门锁已开", ((TextView) screen.findViewById(R.id.left_frag_timetitle)).getText().toString());
        ImageView lock = screen.findViewById(R.id.lock_status_img);
        assertEquals(R.mipmap.lock_open, shadowOf(lock.getDrawable()).getCreatedFromResId());
        c.destroy();
    }

    @Test
    public void failedVerificationAndCancelGoBackToTheRecords() {
        DeviceControlActivity screen = openLock();
        push("RemoteOpenDoor", "2");
        send(screen, "abc12345");
        // An ErrorCode arriving with the reset is expected to show the failed-verification title.
        push("RemoteOpenDoor", "0", "ErrorCode", "6");
        assertEquals("验证失败", ((TextView) screen.findViewById(R.id.left_frag_timetitle)).getText().toString());
        // Three seconds of looper time lets the failure message give way to the record list.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_list).getVisibility());
        push("RemoteOpenDoor", "2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_verify).getVisibility());
        // Cancel hides the verification view and brings the record list back.
        screen.findViewById(R.id.cancel_remote).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_list).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_verify).getVisibility());
        c.destroy();
    }
}
