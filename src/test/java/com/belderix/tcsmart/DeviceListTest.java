/*
 * Follows the home list from sign-in. The bound lock 家门 appears, the no-device view hides, and the
 * banner cache is rewritten from the cloud. The first banner opens TcWebViewActivity with its URL.
 * On that page file links are not followed, web links are, and only the back key finishes it.
 * Unbinding the lock on the cloud side and firing the refresh listener then empties the list and
 * shows the no-device view.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.belderix.tcsmart.activity.TcWebViewActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DeviceListTest extends AppTest {

    @Test
    public void bannersAndDevicesShowAndPullToRefreshReloads() {
        signIn(PHONE, PASSWORD);
        // the cloud had no banners when the app last ran
        sp.addData("bannerhis", "{\"code\":0,\"message\":{\"data\":[]}}");
        MainTabActivity tabs = launch(MainTabActivity.class);
        RecyclerView list = tabs.findViewById(R.id.device_list);
        View nodev = tabs.findViewById(R.id.left_frag_nodev);
        // deviceNames concatenates the row names, so this waits for exactly one row named 家门.
        waitFor(() -> deviceNames(list).equals("家门"));
        assertEquals(View.GONE, nodev.getVisibility());
        assertTrue(sp.getData("bannerhis").contains("https://www.example.com/tcsmart/lock"));

        RollPagerView banners = tabs.findViewById(R.id.left_frag_rollview);
        ViewPager pager = (ViewPager) banners.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicks the pager's first child view.
        pager.getChildAt(0).performClick();
        assertEquals(TcWebViewActivity.class.getName(),
                shadowOf(tabs).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("https://www.example.com/tcsmart/lock",
                shadowOf(tabs).peekNextStartedActivity().getStringExtra("bannerurl"));
        // on the page, a link to a local file is not followed, a web link is; only back closes it
        TcWebViewActivity page = next(tabs, TcWebViewActivity.class);
        WebView web = page.findViewById(R.id.tcwebview);
        // The file link leaves the last loaded URL at the banner address, so it was not followed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/protocal.html");
        assertEquals("https://www.example.com/tcsmart/lock", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/tcsmart/service");
        assertEquals("https://www.example.com/tcsmart/service", shadowOf(web).getLastLoadedUrl());
        // A volume key leaves the page open.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // The account unbinds its lock on another phone; pulling the list down shows the prompt.
        TransitoryRequest unbind = new TransitoryRequest();
        // Sent straight through the request layer, as another phone would; the listener ignores
        // the outcome because the wait below observes it on screen.
        unbind.setMethod("mtop.openalink.app.core.user.unbinddevice");
        unbind.putParam("uuid", LOCK);
        new ALinkBusinessEx().request(unbind, new ALinkBusinessEx.IListener() {
            public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
            }

            public void onFailed(TransitoryRequest request, AError error) {
            }
        });
        SwipeRefreshLayout srl = tabs.findViewById(R.id.dev_list_srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        waitFor(() -> nodev.getVisibility() == View.VISIBLE && deviceNames(list).isEmpty());
    }
}
