/*
 * Opens the push-message switch screen from the Mine tab after signing in, and checks that it
 * shows the server's on state. It then toggles the switch off and checks that both the switch and
 * the server's accept flag read false. pushAccepted asks the server directly through OpenA.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertFalse;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.tcsmart.activity.PushMessageSwitchActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class PushSwitchTest extends AppTest {

    @Test
    public void showsTheServerStateAndSendsTheToggle() throws Exception {
        signIn(PHONE, PASSWORD);
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        tabs.findViewById(R.id.feag_login_pushmsg).performClick();
        PushMessageSwitchActivity push = next(tabs, PushMessageSwitchActivity.class);
        SwitchButton sw = push.findViewById(R.id.sb_use_listener);
        // Waits for the server's state, on for the seed account, to reach the switch.
        waitFor(sw::isChecked);

        sw.performClick();
        // The screen finishes itself after the toggle is sent; each poll advances the looper three
        // seconds so a delayed finish can run.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return push.isFinishing();
        });
        assertFalse(sw.isChecked());
        assertFalse(pushAccepted());
    }

    /** Whether the server now sends pushes to the account. */
    private boolean pushAccepted() throws Exception {
        return message(cb -> new OpenA().getPushStatus(cb, sp.getData("oatoken"))).getBoolean("accept");
    }
}
