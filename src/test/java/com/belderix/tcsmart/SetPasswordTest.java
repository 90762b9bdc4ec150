/*
 * Walks the forgot-password path from LoginActivity to SetPasswordActivity. It passes through
 * LoginVerCodeActivity, typing the code the test server recorded for the seed phone. One test
 * rejects a too-short password, then sets a new one and checks it by signing in with it. The other
 * test checks the close button. forgotPassword holds the shared steps and returns the password
 * screen.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.activity.LoginVerCodeActivity;
import com.belderix.tcsmart.activity.SetPasswordActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A forgotten password (tag 2) leads through the code to SetPasswordActivity. */
public class SetPasswordTest extends AppTest {

    @Test
    public void setsANewPasswordAfterTheCode() {
        SetPasswordActivity screen = forgotPassword();
        EditText password = screen.findViewById(R.id.reg_psw);
        // The text is six characters with its spaces, yet password_small is expected, so only the
        // four inner characters count.
        password.setText(" 1234 ");
        screen.findViewById(R.id.reg_psw_ll).performClick();
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt);
        assertEquals(app.getString(R.string.password_small), shown.getText().toString());

        // Typed with a leading x that is then deleted, leaving abcdef in the field.
        password.setText("xabcdef");
        password.getText().delete(0, 1);
        screen.findViewById(R.id.reg_psw_ll).performClick();
        // Saving is asynchronous, so each poll advances the looper three seconds until the screen
        // starts the next activity.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        next(screen, MainTabActivity.class);
        // The new password must work for a fresh sign-in.
        signIn(PHONE, "abcdef");
    }

    @Test
    public void closeOpensTheTabs() {
        SetPasswordActivity screen = forgotPassword();
        // Closing leads to the tabs even though no new password was set.
        screen.findViewById(R.id.setpassword_close).performClick();
        next(screen, MainTabActivity.class);
    }

    /** From the login screen's "forgot password", through the code sent to the seed account. */
    private SetPasswordActivity forgotPassword() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.fogetpsw_vercode_tv).performClick();
        LoginVerCodeActivity code = next(login, LoginVerCodeActivity.class);
        ((EditText) code.findViewById(R.id.log_username)).setText(PHONE);
        code.findViewById(R.id.log_getvercode).performClick();
        // The server records no code for the phone until the request reaches it, so this waits for
        // that record.
        waitFor(() -> server.lastCodeSentTo(PHONE) != null);
        ((EditText) code.findViewById(R.id.log_vercode)).setText(server.lastCodeSentTo(PHONE));
        // The code screen's next activity is the password screen, not the tabs, because it came
        // from forgot password.
        code.findViewById(R.id.loginvercode_ll).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return shadowOf(code).peekNextStartedActivity() != null;
        });
        return next(code, SetPasswordActivity.class);
    }
}
