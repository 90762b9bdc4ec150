/*
 * Exercises password sign-in on LoginActivity against the AppTest server. The first test fills in
 * only the password and checks the empty-name dialog. It then adds the seed phone and follows the
 * started activity to MainTabActivity and its device list. The second test checks three things: a
 * too-short password raises no dialog, a wrong password and an unknown account raise toasts, and
 * no token is stored. Both tests set fields and click the login row, then poll until the app's
 * asynchronous reply shows as a dialog, toast or started activity.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Password login, and the start command: the app as a user begins with it, signing in with the seed account. */
public class PasswordLoginTest extends AppTest {

    @Test
    public void signsInWithNameAndPasswordAndLandsOnTheDeviceList() {
        LoginActivity login = launch(LoginActivity.class);
        // typed with a slip at the front, then mended
        ((EditText) login.findViewById(R.id.login_psw_et)).setText("1" + PASSWORD);
        ((EditText) login.findViewById(R.id.login_psw_et)).getText().delete(0, 1);
        // Only the password is filled, so the name check is what answers, and its message comes in
        // a dialog rather than a toast.
        login.findViewById(R.id.login_btn_ll).performClick();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt);
        assertEquals(app.getString(R.string.username_empty), shown.getText().toString());

        ((EditText) login.findViewById(R.id.login_username_et)).setText(PHONE);
        login.findViewById(R.id.login_btn_ll).performClick();
        // The login reply is asynchronous, so each poll advances the main looper by three seconds
        // to let delayed posts run, until LoginActivity has started something; peek leaves it for
        // next to take.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        MainTabActivity main = next(login, MainTabActivity.class);
        RecyclerView list = main.findViewById(R.id.device_list);
        // The list fills only after the device query answers, so an empty name string means not
        // yet loaded.
        waitFor(() -> !deviceNames(list).isEmpty());
        System.out.println("signed in on LoginActivity as " + PHONE + " / " + PASSWORD);
        System.out.println("landed on " + main.getClass().getSimpleName() + "; devices: " + deviceNames(list));
        // The expected string is the seed lock's name alone, so the account must show exactly that
        // one device.
        assertEquals("家门", deviceNames(list));
    }

    @Test
    public void shortPasswordWrongPasswordAndUnknownAccount() {
        LoginActivity login = launch(LoginActivity.class);
        EditText name = login.findViewById(R.id.login_username_et), password = login.findViewById(R.id.login_psw_et);
        View button = login.findViewById(R.id.login_btn_ll);
        name.setText(PHONE);
        // A five-character password is expected to be stopped locally, so no dialog appears at
        // all.
        password.setText("12345");
        button.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // Seven characters gets past the local check but is not the seed password, so the server's
        // refusal shows as the password_error toast.
        password.setText("1234567");
        button.performClick();
        waitFor(() -> app.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        // The same password on a number with no account gives the unregister toast instead.
        name.setText("13700000000");
        button.performClick();
        waitFor(() -> app.getString(R.string.unregister).equals(ShadowToast.getTextOfLatestToast()));
        // None of the three attempts may leave a token behind.
        assertEquals("", sp.getData("oatoken"));
    }
}
