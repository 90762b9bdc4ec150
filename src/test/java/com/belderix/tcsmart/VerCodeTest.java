/*
 * Drives LoginVerCodeActivity in its login, register and change-password modes against the OpenA
 * test server. The first test tries a bad phone number, a failed code request, a wrong code and
 * then the right one. The second registers a new number, then opens the change-password mode from
 * the Mine tab. codeLogin requests a code, reads it from the server's record and submits it.
 * afterLogin advances the looper until the screen starts its next activity and returns it, and
 * dialogText reads the latest dialog's message.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.server.OpenAServer;
import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.activity.LoginVerCodeActivity;
import com.belderix.tcsmart.activity.SetPasswordActivity;
import com.belderix.tcsmart.drawview.DrawSuccessView;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The verification code screen, for login (tag 1), register (3) and change password (4). */
public class VerCodeTest extends AppTest {

    @Test
    public void logsInWithTheCodeSentToThePhone() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.login_vercode_tv).performClick();
        LoginVerCodeActivity screen = next(login, LoginVerCodeActivity.class);
        EditText phone = screen.findViewById(R.id.log_username);
        TextView getCode = screen.findViewById(R.id.log_getvercode);
        // Ten digits, one short of a phone number, so the code button shows the
        // phone_number_eleven dialog and nothing reaches the server.
        phone.setText("2380000000");
        getCode.performClick();
        assertEquals(app.getString(R.string.phone_number_eleven), dialogText());
        assertNull(server.lastCodeSentTo("2380000000"));

        // no network: the request fails and the button can be tapped again
        OpenAServer stopped = OpenAServer.start(0);
        OpenA.config(stopped.url());
        stopped.stop();
        phone.setText(PHONE);
        getCode.performClick();
        // The button's tag is cast to boolean, so it must already hold a Boolean here; a null tag
        // would throw.
        waitFor(() -> (boolean) getCode.getTag());
        OpenA.config(server.url());
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().endsWith(app.getString(R.string.reg_sendagain)));
        // The countdown text is two digits starting with 5 followed by reg_sendagain, for example
        // 59 and the suffix.
        assertTrue(getCode.getText().toString().matches("5\\d" + app.getString(R.string.reg_sendagain)));
        String code = server.lastCodeSentTo(PHONE);
        ((EditText) screen.findViewById(R.id.log_vercode)).setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.loginvercode_ll).performClick();
        DrawSuccessView mark = ShadowDialog.getLatestDialog().findViewById(R.id.drawsuccessid);
        // The private mProgress field reaching 100 is taken as the end of the mark's animation,
        // and isSuccess must then be false for the wrong code.
        waitFor(() -> (int) ReflectionHelpers.getField(mark, "mProgress") == 100);
        assertFalse(ReflectionHelpers.getField(mark, "isSuccess"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Even after three more seconds, the wrong code must not have started a next screen.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // the first digit typed last, at the front
        ((EditText) screen.findViewById(R.id.log_vercode)).setText(code.substring(1));
        ((EditText) screen.findViewById(R.id.log_vercode)).getText().insert(0, code.substring(0, 1));
        screen.findViewById(R.id.loginvercode_ll).performClick();
        // With the digits back in order the code is right, so the login goes on to the tabs.
        afterLogin(screen, MainTabActivity.class);
    }

    @Test
    public void registerShowsItsTextAndChangeFromProfileOpensSetPassword() {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.register_vercode_tv).performClick();
        LoginVerCodeActivity register = next(login, LoginVerCodeActivity.class);
        ((EditText) register.findViewById(R.id.log_username)).setText("13700000000");
        // The new number has no account, and the code login is expected to show the enregister
        // message in the latest dialog.
        MainTabActivity main = codeLogin(register, MainTabActivity.class);
        assertEquals(app.getString(R.string.enregister), dialogText());

        main.findViewById(R.id.main_tab_mine).performClick();
        // Idling the main looper lets the Mine fragment attach before its change-password row is
        // clicked.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.frag_right_psw).performClick();
        LoginVerCodeActivity change = next(main, LoginVerCodeActivity.class);
        // The change-password mode shows the login_tag4 title.
        assertEquals(app.getString(R.string.login_tag4), ((TextView) change.findViewById(R.id.appbar_com_txt)).getText());
        // The phone field comes filled with the number just registered.
        assertEquals("13700000000", ((EditText) change.findViewById(R.id.log_username)).getText().toString());
        // In this mode a correct code leads to SetPasswordActivity instead of the tabs.
        codeLogin(change, SetPasswordActivity.class);
    }

    /** Asks for a code, reads it from the text message, types it and opens the screen that follows. */
    private <T extends Activity> T codeLogin(LoginVerCodeActivity screen, Class<T> expected) {
        TextView getCode = screen.findViewById(R.id.log_getvercode);
        getCode.performClick();
        // The countdown suffix appears only after the code request succeeds, so the server then
        // has a code to read for the phone.
        waitFor(() -> getCode.getText().toString().endsWith(app.getString(R.string.reg_sendagain)));
        String phone = ((EditText) screen.findViewById(R.id.log_username)).getText().toString();
        ((EditText) screen.findViewById(R.id.log_vercode)).setText(server.lastCodeSentTo(phone));
        screen.findViewById(R.id.loginvercode_ll).performClick();
        return afterLogin(screen, expected);
    }

    /**
     * Advances the main looper three seconds per poll until the screen has started an activity,
     * then hands it to next with the expected class.
     */
    private <T extends Activity> T afterLogin(Activity screen, Class<T> expected) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return next(screen, expected);
    }

    private String dialogText() {
        // Reads the message view of whichever dialog was shown last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString();
    }
}
