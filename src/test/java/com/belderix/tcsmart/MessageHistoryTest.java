/*
 * Runs the message tab against lock 1, a second lock bound to the same phone, and 26 extra
 * messages, starting with a stored filter that points at the second lock. The filter popup lists
 * the all entry plus both devices. Choosing all shows lock 1's messages with device name and date,
 * and scrolling loads a second page. A leftward swipe opens a row's delete button, and tapping it
 * removes the message. A needrefresh broadcast then brings a new message without text and a new
 * device name. The list field is set once the tab has loaded and is shared with the text helper.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.alink.business.alink.DeviceCloud;
import com.belderix.tcsmart.fragment.CenterFragment;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.belderix.tcsmart.helper.Constants;

import org.junit.Test;

public class MessageHistoryTest extends AppTest {
    /**
     * Identifier of the second lock; the stored msgnow filter points at it so the first load is
     * empty.
     */
    private static final String BACK_DOOR = "0718293A4B5C6D7E8F90A1B2C3D4E5F6";
    /**
     * Set once the message tab's list exists and read by text(row, id).
     */
    private RecyclerView list;

    @Test
    public void filterSwipeToDeleteAndRename() {
        DeviceCloud.get().addLock(BACK_DOOR, "AC:CF:23:5A:1B:2D", "TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK", "后门", true);
        DeviceCloud.get().bind(BACK_DOOR, PHONE, "0");
        // Adds 26 messages numbered 0 to 25 to lock 1, bringing the list to 29 together with the
        // lock's own three.
        for (int i = 0; i < 26; i++) {
            server.addMessage(LOCK, "王五 卡开锁 " + i, 5000 + i);
        }
        signIn(PHONE, PASSWORD);
        // 后门 was the filter chosen when the app last ran: the first load shows only its messages (none)
        sp.addData("msgnow", BACK_DOOR);
        MainTabActivity main = launch(MainTabActivity.class);
        main.findViewById(R.id.main_tab_message).performClick();
        waitFor(() -> main.findViewById(R.id.pushhis_rv) != null);
        list = main.findViewById(R.id.pushhis_rv);
        // With the filter on the second lock, the list shows its reload button instead of message
        // rows.
        waitFor(() -> list.findViewById(R.id.reload_btn) != null);

        // The center fragment is found by the Constants.Shop tag to reach its popup and adapter.
        CenterFragment center = (CenterFragment) main.getSupportFragmentManager().findFragmentByTag(Constants.Shop);
        // names come from the device list; on the first load it may answer after the messages
        filter(main, center, app.getString(R.string.all));
        // Choosing an entry closes the popup.
        assertFalse(center.mPopupWindow.isShowing());
        waitFor(() -> text(0, R.id.pushhis_msg).equals("张三 密码开锁"));
        assertEquals("家门", text(0, R.id.pushhis_name));
        assertEquals("门锁电量低", text(1, R.id.pushhis_msg));
        // The third row's time column is a plain date in yyyy-MM-dd form.
        assertTrue(text(2, R.id.pushhis_time).matches("\\d{4}-\\d{2}-\\d{2}"));
        // 29 messages: scrolling to the end loads the second page of 9 after the first 20, then ends
        list.scrollToPosition(20);
        // Scrolling to 20 loads the second page; the adapter count of 30 is one more than the 29
        // messages.
        waitFor(() -> center.mAdapter.getItemCount() == 30);
        list.scrollToPosition(28);
        waitFor(() -> list.findViewHolderForAdapterPosition(28) != null);
        // Position 28 is the last message row and must show the message numbered 25.
        assertEquals("王五 卡开锁 25", ((TextView) list.findViewHolderForAdapterPosition(28).itemView
                .findViewById(R.id.pushhis_msg)).getText().toString());
        list.scrollToPosition(0);
        waitFor(() -> text(0, R.id.pushhis_msg).equals("张三 密码开锁"));

        View row = list.getChildAt(0);
        // The touch runs along the vertical middle of the first row.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A drag over 150 ms from 10 px inside the right edge to 10 px from the left swipes the
        // row leftward.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 10, y, 0));
        int open = row.findViewById(R.id.delete).getWidth();
        // The swipe leaves the row scrolled by exactly the delete button's width, which must be
        // positive.
        assertTrue(open > 0 && row.getScrollX() == open);
        row.findViewById(R.id.delete).performClick();
        // Deleting the first message moves the next two up one row.
        waitFor(() -> text(0, R.id.pushhis_msg).equals("门锁电量低"));
        assertEquals("李四 指纹开锁", text(1, R.id.pushhis_msg));

        // a new message without text comes first: its row shows no text, not the one it showed before
        server.addMessage(LOCK, null, 0);
        // The broadcast names lock 1 by uuid and carries a new device name for its rows.
        app.sendBroadcast(new Intent("needrefresh").putExtra("uuid", LOCK).putExtra("devicename", "前门"));
        waitFor(() -> text(1, R.id.pushhis_msg).equals("张三 密码开锁"));
        // The new message without text takes row 0 with empty text, and the former first message
        // moves to row 1.
        assertEquals("", text(0, R.id.pushhis_msg));
        assertEquals("前门", text(1, R.id.pushhis_name));
        // the fragments' receivers are registered once, not again on each refresh
        assertEquals(2, shadowOf((Application) app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("needrefresh")).count());
    }

    /** Opens the filter popup and taps the device of that name once the cloud's list has come. */
    private void filter(MainTabActivity main, CenterFragment center, String name) {
        main.findViewById(R.id.pushis_filter).performClick();
        // The popup must be showing right after the tap.
        assertTrue(center.mPopupWindow.isShowing());
        RecyclerView pop = center.mPopupWindow.getContentView().findViewById(R.id.pop_dev_list);
        // Three entries are expected: the all entry first, then one per bound device.
        waitFor(() -> pop.getChildCount() == 3);
        assertEquals(app.getString(R.string.all), ((TextView) pop.getChildAt(0)).getText().toString());
        // Clicks every entry whose text equals the name, and clicks nothing if none matches.
        for (int i = 0; i < pop.getChildCount(); i++) {
            if (((TextView) pop.getChildAt(i)).getText().toString().equals(name)) {
                pop.getChildAt(i).performClick();
            }
        }
    }

    private String text(int row, int id) {
        // Returns an empty string when the row or the view is missing, so waits can poll before
        // rows exist.
        View view = list.getChildAt(row) == null ? null : list.getChildAt(row).findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
