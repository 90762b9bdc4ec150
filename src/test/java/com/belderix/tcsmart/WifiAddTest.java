/*
 * Drives the add-by-Wi-Fi menu twice on the main tab screen. The first tap asks for external
 * storage permission, and a denial must give the refusal snackbar and no toast; after a grant, the
 * next tap gives the configuration toast. The test then plays the set-up page: it adds and binds a
 * lock in the in-memory cloud and returns that lock as an activity result. It checks that the list
 * picks the lock up and that a success dialog is shown.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aliyun.alink.business.alink.DeviceCloud;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WifiAddTest extends AppTest {
    private static final String NEW = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";
    private static final String MODEL = "TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK";

    @Test
    public void setUpResultBindsTheLockAsAdminAndARefusedPermissionStops() {
        signIn(PHONE, PASSWORD);
        MainTabActivity tabs = launch(MainTabActivity.class);
        RecyclerView list = tabs.findViewById(R.id.device_list);
        // The list fills asynchronously from the device cloud, so the test waits for the seeded
        // lock before it opens the menu.
        waitFor(() -> deviceNames(list).equals("家门"));

        addByWifi(tabs);
        ShadowActivity.PermissionsRequest request = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Answering with the request's own code and permission array routes the denial back
        // through the activity's normal permission handling.
        tabs.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> tabs.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.FILE_PERMISSION_REFUSE),
                ((TextView) tabs.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Granting at application level lets the second tap pass the permission check without a
        // new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        addByWifi(tabs);
        assertEquals(app.getString(R.string.BONEKIT_CONFIG), ShadowToast.getTextOfLatestToast());

        // The set-up page has joined the lock to the network and bound it to the account as admin.
        DeviceCloud.get().addLock(NEW, "AC:CF:23:5A:1B:3D", MODEL, "新门锁", true);
        DeviceCloud.get().bind(NEW, PHONE, "0");
        // The lock is added and bound first, so the cloud already lists it for this account when
        // the result is handled.
        shadowOf(tabs).callOnActivityResult(207, Activity.RESULT_OK,
                new Intent().putExtra("uuid", NEW).putExtra("model", MODEL));
        waitFor(() -> deviceNames(list).equals("家门新门锁"));
        assertEquals(SuccessDialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    /** Opens the add menu and taps "add by Wi-Fi". */
    private static void addByWifi(MainTabActivity tabs) {
        tabs.findViewById(R.id.appbar_com_back).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_item2).performClick();
    }
}
