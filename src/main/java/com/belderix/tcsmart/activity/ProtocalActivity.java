/*
 * Shows the bundled asset page protocal.html in a WebView under a titled app bar with a back
 * button. initView configures the WebView, ties a progress bar to the load progress and then
 * starts the load.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.helper.ComHelper;

public class ProtocalActivity extends BaseWhiteActivity implements View.OnClickListener {
    private LinearLayout appbar_com_back;
    private TextView appbar_com_txt;
    private WebView ser_pro_webview;
    private Context mContext;
    ProgressBar progressBar;
    private String TAG = "---";
    private String url = "file:///android_asset/protocal.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        mContext = this;
        initView();
    }

    private void initView() {
        appbar_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);
        appbar_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        appbar_com_txt.setText(ComHelper.getStringRes(mContext, R.string.about_protocal));
        ser_pro_webview = (WebView) findViewById(R.id.ser_pro_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        WebSettings setting = ser_pro_webview.getSettings();
        // JavaScript is enabled for the asset page, and caching uses the default mode.
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDisplayZoomControls(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A wide viewport with overview mode scales the page to fit the screen width.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        ser_pro_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 moves the bar. At 100 the bar is hidden, and nothing here
                // shows it again for later loads.
                if (newProgress != 100) {
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        ser_pro_webview.loadUrl(url);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to another app.
        ser_pro_webview.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appbar_com_back:
                finish();
                break;
        }
    }
}
