/*
 * Shows a web page, passed as the bannerurl extra, inside an in-app WebView with JavaScript
 * enabled. The URL is used only if checkPara accepts it and its scheme is http or https; otherwise
 * INITURL loads. A custom client keeps later link taps inside this view and ignores other schemes.
 * The Back key walks the WebView history before closing the activity, and onDestroy tears the
 * WebView down.
 */
package com.belderix.tcsmart.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.helper.ComHelper;

import java.util.HashMap;
import java.util.Map;

public class TcWebViewActivity extends BaseWhiteActivity implements View.OnClickListener {


    private String TAG = "---";

    //--------------------------------//
    private LinearLayout appbar_com_back;
    private TextView appbar_com_txt;

    private String itemurl;
    private WebView tcwebview;
    private String INITURL = "http://www.baidu.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewbox);

        itemurl = getIntent().getStringExtra("bannerurl");

        initView();

    }

    private void initView() {


        tcwebview = (WebView) findViewById(R.id.tcwebview);

        appbar_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);

        appbar_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        appbar_com_txt.setText(ComHelper.getStringRes(this, R.string.app_name));

        initWebVClient();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appbar_com_back://返回
                finish();
                break;

            default:
                break;
        }
    }

    private void initWebVClient() {

        // For example, "mailto:x" has the scheme mailto, so INITURL is loaded instead.
        if (!ComHelper.checkPara(itemurl) || !isWebUrl(itemurl)) {
            itemurl = INITURL;
        }

        WebSettings webSettings = tcwebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);//用于设置webview放大、缩小操作
        // Empty header map, so the page loads with only the WebView's default headers.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        tcwebview.loadUrl(itemurl,extraHeaders);
        tcwebview.setWebViewClient(new webViewClient());


    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history first and only closes the activity when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && tcwebview.canGoBack()) {
            tcwebview.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for other keys, and for Back after finish, so their default handling still
        // runs.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView.
        tcwebview.removeAllViews();
        tcwebview.destroy();
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web links open inside this WebView instead of another app; other schemes are not
            // loaded. Returning true marks the navigation as handled here.
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }

}
