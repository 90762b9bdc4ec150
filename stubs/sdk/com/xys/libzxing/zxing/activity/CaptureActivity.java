package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QR scanner library's camera screen, not the real library: there is no camera
 * here, so it closes at once without a result. A run plays the scanner by returning RESULT_OK with
 * the text in the "result" extra.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
