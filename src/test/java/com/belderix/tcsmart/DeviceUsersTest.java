/*
 * Drives the device users screen from sign-in, through the device control and lock manager
 * screens, and checks how an admin sees the two users of lock 1. The admin row carries the admin
 * label and no delete control, while the member row has no label. Tapping the submit view switches
 * the app bar text to its finish label and reveals delete on the member row only. Rebinding one
 * holder to each position shows that this state follows the bound user rather than the recycled
 * view. A cancelled confirmation keeps both rows and a confirmed one leaves a single row. The
 * users screen's result, handed back to the lock manager, brings its user count to 1.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.activity.DeviceUsersActivity;
import com.belderix.tcsmart.activity.LockManagerActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DeviceUsersTest extends AppTest {

    @Test
    public void adminRemovesAMember() {
        signIn(PHONE, PASSWORD);
        MainTabActivity main = launch(MainTabActivity.class);
        ActivityController<DeviceControlActivity> control = openDevice(main, 1);
        // Waiting for the record list's adapter makes sure the device detail has answered before
        // the lock manager entry is clicked.
        waitFor(() -> ((ListView) control.get().findViewById(R.id.list_view)).getAdapter() != null);
        control.get().findViewById(R.id.frag_lock_man).performClick();
        LockManagerActivity lm = next(control.get(), LockManagerActivity.class);
        lm.findViewById(R.id.lock_man_users).performClick();
        DeviceUsersActivity users = next(lm, DeviceUsersActivity.class);

        RecyclerView list = users.findViewById(R.id.device_userlist);
        // Lock 1 is expected to list two users: the signed-in admin first, then the member.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("张三", text(list.getChildAt(0), R.id.dev_user_name));
        assertEquals(app.getString(R.string.device_user_admin), text(list.getChildAt(0), R.id.dev_user_adminflag));
        assertEquals("李四", text(list.getChildAt(1), R.id.dev_user_name));
        assertEquals("", text(list.getChildAt(1), R.id.dev_user_adminflag));
        // Outside edit mode even the member's delete control stays hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.dev_user_del).getVisibility());

        TextView manage = users.findViewById(R.id.appbar_com_righttxt);
        assertEquals(app.getString(R.string.appbar_device_man), manage.getText().toString());
        // The submit view toggles edit mode, and the right app bar text flips from the manage
        // label to the finish label.
        users.findViewById(R.id.submit).performClick();
        waitFor(() -> list.getChildAt(1).findViewById(R.id.dev_user_del).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.appbar_device_finish), manage.getText().toString());
        // Even in edit mode the admin's own row offers no delete.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.dev_user_del).getVisibility());
        // a row bound to the other user: the label and delete control follow that user
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(1));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 0);
        // Binding the member's holder to position 0 hides delete again, so visibility is set on
        // every bind and not kept from the holder's earlier user.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.dev_user_del).getVisibility());
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.dev_user_adminflag));
        // Bound back to position 1, the label is empty and delete shows, as for a member in edit
        // mode.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.dev_user_del).getVisibility());

        // Tapping delete opens a confirmation dialog, taken as the latest dialog shown.
        list.getChildAt(1).findViewById(R.id.dev_user_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.check_cancle_tv).performClick();
        assertFalse(confirm.isShowing());
        // Idling the main looper runs any work posted by the cancel before the row count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.dev_user_del).performClick();
        // The confirm view is clicked on the dialog reference taken at the first tap, so the
        // second tap is expected to show that same dialog.
        confirm.findViewById(R.id.check_ok_tv).performClick();
        // Confirming removes the member and leaves only the admin row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("张三", text(list.getChildAt(0), R.id.dev_user_name));

        // The users screen's result code and intent are passed to the lock manager through its
        // shadow, which then refreshes its user count.
        shadowOf(lm).receiveResult(users.getIntent(), shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        waitFor(() -> text(lm.getWindow().getDecorView(), R.id.lock_man_userno).equals("1"));
        control.destroy();
    }

    /**
     * Reads the text of the TextView with this id under root; a missing id gives a
     * NullPointerException, and a non-TextView gives a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
