/*
 * Opens the user info screen for user 1 of lock 1 through ARouter with a JSON data bundle, and
 * checks the name, type, admin and date fields shown from it. A rename is committed by a touch
 * outside the field and announced by a devnamechange broadcast. The lock's next push then shows
 * the new name in the device's record list. Renaming back checks that the comparison uses the
 * saved name. The avatar flow runs with storage permission denied and then granted. A picked PNG
 * leads to a crop into a separate file; a cancelled crop uploads nothing (404), while a finished
 * crop uploads img/1.png (200) and the avatar shows a Glide drawable.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.alink.page.pageroutor.ARouter;
import com.aliyun.alink.business.alink.DeviceCloud;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.activity.DeviceUserInfoActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

public class LockUserInfoTest extends AppTest {

    /**
     * Reads a TextView's text by id under the given view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void adminRenamesAUserAndSetsItsAvatarFromTheAlbum() throws Exception {
        signIn(PHONE, PASSWORD);
        MainTabActivity main = launch(MainTabActivity.class);
        ActivityController<DeviceControlActivity> c = openDevice(main, 1);
        waitFor(() -> true);
        // Storage permission starts out granted; the avatar part below denies it first to see the
        // refusal.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        c.get().findViewById(R.id.userlist_ll).performClick();
        Bundle bundle = new Bundle();
        // The data JSON describes the user shown: id 1, its name, UserType and AdminFlag 2, a
        // record date and an empty avatar, which the assertions below expect as the screen's
        // fields.
        bundle.putString("data", "{\"id\":{\"UserId\":\"1\",\"UserName\":\"张三\",\"UserType\":\"2\","
                + "\"AdminFlag\":\"2\",\"msg_time_date\":\"2026-12-01\",\"UserAvatar\":\"\"}}");
        // navigateForResult with request code 7 opens the user info screen from the device control
        // activity through this page path.
        ARouter.putExtras(bundle).navigateForResult(c.get(),
                "p.aliplus.com/TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK.ChangeUserInfoViewController", 7);
        DeviceUserInfoActivity info = next(c.get(), DeviceUserInfoActivity.class);
        View page = info.getWindow().getDecorView();
        assertEquals("张三", text(page, R.id.dev_user_nickname));
        assertEquals("指纹", text(page, R.id.dev_user_type));
        assertEquals("管理员", text(page, R.id.dev_user_admin));
        assertEquals("2026-12-01", text(page, R.id.dev_user_time));

        // The rename helper returns only after the devnamechange broadcast, so the push below
        // comes after the name is saved.
        rename(info, "王五");
        // the lock's next push reloads the screen's records: the newest is user 1's
        DeviceCloud.get().pushStatus(LOCK);
        ListView records = c.get().findViewById(R.id.list_view);
        // getView with a null convertView builds row 0 from the adapter's current data,
        // independent of any displayed row.
        waitFor(() -> records.getAdapter() != null && "王五".equals(text(records.getAdapter().getView(0, null, records), R.id.name)));
        // and back: the saved name, not the one first shown, is the one compared against
        rename(info, "张三");

        // the avatar from the album: refused first, then granted
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // Tapping the avatar opens a chooser dialog, whose album row leads to the storage
        // permission request.
        info.findViewById(R.id.dev_user_avatar).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.avatar_album_ll).performClick();
        // The permission result is delivered directly with request code 201 and a denial, without
        // going through a system prompt.
        info.onRequestPermissionsResult(201, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal appears as a snackbar inside the chooser dialog's window, so its text is
        // looked up there.
        waitFor(() -> choose.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.CAMERA_PERMISSION_REFUSE), text(choose.getWindow().getDecorView(), R.id.snackbar_text));
        // Clearing the started activities makes the next read return the pick intent started after
        // the grant.
        shadowOf(info).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        info.onRequestPermissionsResult(201, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8 by 8 PNG in a temp file is returned as the picked image.
        File png = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // A picked image leads directly to a crop intent.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop goes to a new file, not over the picked photo; cancelled, nothing is uploaded
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(Uri.fromFile(png), out);
        shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // Half a second gives any upload time to reach the server; 404 for img/1.png means nothing
        // arrived.
        Thread.sleep(500);
        assertEquals(404, ((HttpURLConnection) new URL(server.url() + "img/1.png").openConnection()).getResponseCode());
        // The crop output file is written only now, so the successful crop has a file to upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // the URL saved, the avatar shows the upload (no server answer carries UserAvatar)
        ImageView avatar = info.findViewById(R.id.dev_user_avatar);
        waitFor(() -> avatar.getDrawable() instanceof GlideDrawable);
        // The server now serves img/1.png, so the cropped file was uploaded under user 1's id.
        assertEquals(200, ((HttpURLConnection) new URL(server.url() + "img/1.png").openConnection()).getResponseCode());
        c.destroy();
    }

    /** The edit icon, typed text, then a touch elsewhere commits it; saved, the new name is announced. */
    private void rename(DeviceUserInfoActivity info, String name) {
        info.findViewById(R.id.dev_user_nickname_edit).performClick();
        ((EditText) info.findViewById(R.id.dev_user_nickname)).setText(name);
        // An ACTION_DOWN at 0,0 lies outside the name field, and the activity's touch dispatch
        // treats it as the commit.
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Earlier broadcasts stay in the list, so the rename counts as saved only once a
        // devnamechange broadcast carries exactly this name as devname.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "devnamechange".equals(i.getAction()) && name.equals(i.getStringExtra("devname"))));
    }
}
