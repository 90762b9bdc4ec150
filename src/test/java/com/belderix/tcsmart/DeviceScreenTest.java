/*
 * Opens DeviceControlActivity from the home list and checks what status and records produce. The
 * admin test reads the battery image for several pushed levels, the three newest records with
 * names and unlock modes, and the count of "unbind" receivers after pause and resume. The member
 * test checks that a remote unlock request shows no verify panel. It also checks that an offline
 * lock gets neither a battery image nor a records adapter.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.alink.business.alink.DeviceCloud;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.DeviceUserInfoParam;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DeviceScreenTest extends AppTest {

    /**
     * Gives the battery image's resource id, or 0 while no drawable is set, so a nonzero value
     * means a battery status has been shown.
     */
    private static int battery(DeviceControlActivity screen) {
        ImageView img = screen.findViewById(R.id.battery_img);
        return img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lockScreenShowsBatteryAndLastThreeRecords() throws Exception {
        signIn(PHONE, PASSWORD);
        // 李四 is of type 0 now, which names no unlock mode
        DeviceUserInfoParam member = new DeviceUserInfoParam();
        member.deviceId = LOCK;
        member.userId = "2";
        member.userType = "0";
        // The change goes through OpenA with the stored token before the screen opens; message
        // requires code 0.
        message(cb -> new OpenA().setDeviceUserInfo(member, cb, sp.getData("oatoken")));
        ActivityController<DeviceControlActivity> c = openDevice(launch(MainTabActivity.class), 1);
        DeviceControlActivity screen = c.get();
        ListView records = screen.findViewById(R.id.list_view);
        // Waits for both the records adapter and the battery image.
        waitFor(() -> records.getAdapter() != null && battery(screen) != 0);
        assertEquals(R.mipmap.battery_two, battery(screen));
        assertEquals(3, records.getAdapter().getCount());
        View newest = records.getAdapter().getView(0, null, records);
        assertEquals("张三", ((TextView) newest.findViewById(R.id.name)).getText().toString());
        assertEquals("密码开锁", ((TextView) newest.findViewById(R.id.mode)).getText().toString());
        // the row bound again to 李四's record shows no mode
        View second = records.getAdapter().getView(1, newest, records);
        assertEquals("", ((TextView) second.findViewById(R.id.mode)).getText().toString());
        // the lock reports other levels: 81 to 100 is the full image, 20 and less the lowest
        String[] levels = {"100", "81", "21", "20"};
        // Paired by index with levels: 100 and 81 give battery_one, 21 gives battery_four, and 20
        // gives battery_five.
        int[] images = {R.mipmap.battery_one, R.mipmap.battery_one, R.mipmap.battery_four, R.mipmap.battery_five};
        for (int i = 0; i < levels.length; i++) {
            DeviceCloud.get().setStatus(LOCK, "BatteryPercentage", levels[i]);
            DeviceCloud.get().pushStatus(LOCK);
            waitFor(() -> true);
            // The level serves as the assertion message, naming the level that failed.
            assertEquals(levels[i], images[i], battery(screen));
        }
        // paused and resumed, the screen keeps one "unbind" receiver (the list has the other)
        c.pause().resume();
        // Counts registrations across the whole application, so the list's own receiver is
        // included in the two.
        assertEquals(2, shadowOf((Application) app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("unbind")).count());
        c.destroy();
    }

    @Test
    public void memberAndOfflineLockStayOnTheRecords() {
        // Adds a second lock, with false as its last argument, and binds it to another account;
        // the test opens it at position 2 below.
        DeviceCloud.get().addLock("0F0F", "AC:CF:23:00:00:01", "TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK", "后门", false);
        DeviceCloud.get().bind("0F0F", "13900000000", "1");
        signIn("13900000000", "654321");
        MainTabActivity main = launch(MainTabActivity.class);
        ActivityController<DeviceControlActivity> c = openDevice(main, 1);
        waitFor(() -> battery(c.get()) != 0);
        // the lock asks for a remote unlock: only an admin is asked to verify
        DeviceCloud.get().setStatus(LOCK, "RemoteOpenDoor", "2");
        DeviceCloud.get().pushStatus(LOCK);
        waitFor(() -> true);
        // For this account the records area stays shown and the verify panel stays hidden.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.linear_list).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.linear_verify).getVisibility());
        c.destroy();
        ActivityController<DeviceControlActivity> offline = openDevice(main, 2);
        waitFor(() -> true);
        // The offline lock's screen gets no battery image and no records adapter.
        assertEquals(0, battery(offline.get()));
        assertNull(((ListView) offline.get().findViewById(R.id.list_view)).getAdapter());
        assertEquals(View.VISIBLE, offline.get().findViewById(R.id.linear_list).getVisibility());
        offline.destroy();
    }
}
