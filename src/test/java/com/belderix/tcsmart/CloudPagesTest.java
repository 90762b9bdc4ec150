/*
 * On the lock control screen, refusing the storage permission that the records row requests brings
 * up a snackbar with the refusal text. Once the permission is granted, the records, alarm and
 * users rows start no activity. Routing the change-user-info page address with a user's JSON then
 * starts DeviceUserInfoActivity flagged as admin and showing that user's name.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.aliyun.alink.page.pageroutor.ARouter;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.activity.DeviceUserInfoActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class CloudPagesTest extends AppTest {

    @Test
    public void pagesOpenWithStoragePermissionAndTheirHopShowsTheUser() {
        signIn(PHONE, PASSWORD);
        MainTabActivity main = launch(MainTabActivity.class);
        // Position 1 is the first device, since position 0 holds the banner header.
        ActivityController<DeviceControlActivity> c = openDevice(main, 1);
        DeviceControlActivity screen = c.get();
        // A condition that is already true makes waitFor idle the main looper exactly once.
        waitFor(() -> true);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // the user refuses the storage permission the records row asks for
        screen.findViewById(R.id.opendoor_ll).performClick();
        assertEquals(storage[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The result reuses the request code the screen sent, so the screen's own handler matches
        // it.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> screen.findViewById(R.id.snackbar_text) != null);
        // The expected text is the CAMERA_PERMISSION_REFUSE string even though storage was
        // requested.
        assertEquals(app.getString(R.string.CAMERA_PERMISSION_REFUSE),
                ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        // granted: the cloud's pages have no runtime here, nothing starts
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        screen.findViewById(R.id.opendoor_ll).performClick();
        screen.findViewById(R.id.alarm_ll).performClick();
        screen.findViewById(R.id.userlist_ll).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // the users page hops to a user's details through the screen's sub-router
        Bundle bundle = new Bundle();
        // The user sits under the "id" key; the name checked on the details screen comes from
        // UserName.
        bundle.putString("data", "{\"id\":{\"UserId\":\"1\",\"UserName\":\"张三\",\"UserType\":\"1\",\"AdminFlag\":\"2\"}}");
        ARouter.putExtras(bundle).navigateForResult(screen,
                "p.aliplus.com/TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK.ChangeUserInfoViewController", 7);
        Intent started = shadowOf(screen).peekNextStartedActivity();
        // peek leaves the intent queued, so next() can still open it.
        assertTrue(started.getBooleanExtra("imadmin", false));
        DeviceUserInfoActivity info = next(screen, DeviceUserInfoActivity.class);
        assertEquals("张三", ((TextView) info.findViewById(R.id.dev_user_nickname)).getText().toString());
        c.destroy();
    }
}
