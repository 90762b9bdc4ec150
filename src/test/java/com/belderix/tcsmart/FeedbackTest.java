/*
 * Opens the feedback screen from the mine tab and checks its 200 character limit. With 201
 * characters the counter shows 201 and submit is refused with the out-of-max toast. With exactly
 * 200 characters the text is sent, the finish dialog appears, and its button closes the screen. A
 * second send, left through the back button once the success mark is set, must not leave the
 * feedback dialog showing.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belderix.tcsmart.activity.FeedBackActivity;
import com.belderix.tcsmart.drawview.DrawSuccessView;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class FeedbackTest extends AppTest {

    @Test
    public void sendsUpTo200CharactersAndShowsTheFinishDialog() {
        signIn(PHONE, PASSWORD);
        MainTabActivity tabs = launch(MainTabActivity.class);
        tabs.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        tabs.findViewById(R.id.feag_login_feedback).performClick();
        FeedBackActivity feedback = next(tabs, FeedBackActivity.class);
        EditText content = feedback.findViewById(R.id.feedback_content);
        TextView counter = feedback.findViewById(R.id.fb_input_no);
        // Builds 201 copies of one character, one over the limit; the counter shows the raw
        // length, so it reads 201 before the send is refused.
        char[] text = new char[201];
        Arrays.fill(text, '好');

        content.setText(new String(text));
        assertEquals("201", counter.getText().toString());
        feedback.findViewById(R.id.fd_submit).performClick();
        assertEquals(app.getString(R.string.fb_outofmax), ShadowToast.getTextOfLatestToast());

        // The first 200 of those characters fit the limit exactly.
        content.setText(new String(text, 0, 200));
        assertEquals("200", counter.getText().toString());
        feedback.findViewById(R.id.fd_submit).performClick();
        // Each poll advances the main looper by three seconds, so posts scheduled that far ahead
        // run before the latest dialog is checked for the finish button.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest.isShowing() && latest.findViewById(R.id.fb_finish_tv) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.fb_finish_tv).performClick();
        assertTrue(feedback.isFinishing());

        // sent again and left at once: the finish dialog does not come
        tabs.findViewById(R.id.feag_login_feedback).performClick();
        FeedBackActivity again = next(tabs, FeedBackActivity.class);
        ((EditText) again.findViewById(R.id.feedback_content)).setText("好");
        again.findViewById(R.id.fd_submit).performClick();
        DrawSuccessView mark = ShadowDialog.getLatestDialog().findViewById(R.id.drawsuccessid);
        // The success mark's private isSuccess field is read by reflection, so the screen is left
        // only after the send has answered.
        waitFor(() -> (boolean) ReflectionHelpers.getField(mark, "isSuccess"));
        again.findViewById(R.id.appbar_com_back).performClick();
        // Three seconds of main-looper time pass after the back tap, so any delayed step has had
        // its chance before fd_dialog is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(((Dialog) ReflectionHelpers.getField(again, "fd_dialog")).isShowing());
    }
}
