/*
 * Lets the user rename a device. The field starts with the current name from the intent, and
 * submitting sends the trimmed text with the uuid and model to the ALink device-info update
 * method. A result dialog opens before the request, and the callbacks set its figure to success or
 * failure through the shared builder sb. On success the new name goes to LHandler, which sets the
 * CHANGE_DEVNAME result and broadcasts it with action needrefresh. The screen then closes 3
 * seconds later.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;

public class SetDeviceNameActivity extends BaseWhiteActivity implements View.OnClickListener {


    private Context mContext;
    private String TAG = "---";

    //--------------------------------//
    private LinearLayout appbar_com_back;
    private TextView appbar_com_txt;

    private String uuid, devnickname, model;
    private ALinkBusinessEx biz;
    private LinearLayout remove_devname, submit;
    private EditText lock_man_name;
    private SuccessDialog.Builder sb;


    private TransitoryRequest transitoryRequest = null;
    /**
     * Message code that LHandler matches for a successful rename.
     */
    private int UPDATA_DEVNAME = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setdevicename);

        mContext = this;

        uuid = getIntent().getStringExtra("devuuid");
        devnickname = getIntent().getStringExtra("devname");
        // uuid and model are not editable here; they come only from the intent and are sent
        // unchanged with the new name.
        model = getIntent().getStringExtra("devmodel");

        initTranBiz();

        initView();

    }

    private void initTranBiz() {
        if (transitoryRequest == null) {
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }


    private void initView() {

        lock_man_name = (EditText) findViewById(R.id.lock_man_name);
        lock_man_name.setText(devnickname);
        // Puts the cursor at the end of the prefilled name.
        lock_man_name.setSelection(lock_man_name.length());

        remove_devname = (LinearLayout) findViewById(R.id.remove_devname);
        remove_devname.setOnClickListener(this);

        submit = (LinearLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);

        appbar_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);

        appbar_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        appbar_com_txt.setText(ComHelper.getStringRes(mContext, R.string.appbar_device_name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appbar_com_back://返回
                finish();
                break;

            case R.id.remove_devname://清空设备name
                lock_man_name.setText("");
                break;

            case R.id.submit:
                updateDeviceInfo();
                break;


            default:
                break;
        }
    }


    private void updateDeviceInfo() {

        // Trimmed, so a name made only of spaces becomes empty and fails the check below.
        final String devname = lock_man_name.getText().toString().trim();

        // If checkPara rejects any of the three values, no dialog opens and nothing is sent.
        if (ComHelper.checkPara(uuid, model, devname)) {

            // Opened before the request so that sb exists when either callback calls setFigure.
            openDialog();

            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.device.update.info");
                transitoryRequest.putParam("uuid", uuid);
                transitoryRequest.putParam("model", model);
                transitoryRequest.putParam("nickName", devname);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        sb.setFigure(true);
                        // Updated before posting, so sendDeviceNameChanged puts the new name in
                        // both the devicename and devname extras.
                        devnickname = devname;
                        send2handler(UPDATA_DEVNAME, devname);
                    }

                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        // On failure the dialog shows the failed state, and the screen stays open
                        // for another try.
                        sb.setFigure(false);
                        Log.d(TAG, "onfailed");
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 操作结果提示框
     */
    private void openDialog() {
        // Each call builds a new builder and dialog and replaces sb, so the callbacks update the
        // latest dialog.
        sb = new SuccessDialog.Builder(this);
        SuccessDialog fig = sb.create();
        fig.show();
    }


    Handler LHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == UPDATA_DEVNAME) {

                sendDeviceNameChanged(msg.obj.toString());

                // The 3000 ms delay keeps the success dialog visible before the screen closes.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);

            }

        }
    };

    private void send2handler(int what, String data) {

        Message msg = new Message();
        msg.what = what;
        msg.obj = data;
        LHandler.sendMessage(msg);
    }


    /**
     * One intent serves as the activity result and as a broadcast with action needrefresh, so
     * receivers that did not start this screen also learn the new name.
     */
    private void sendDeviceNameChanged(String devicename) {

        Intent mIntent = new Intent();
        mIntent.putExtra("uuid", uuid);
        mIntent.putExtra("devicename", devicename);
        mIntent.setAction("needrefresh");
        mIntent.putExtra("devname", devnickname);
        setResult(Constants.CHANGE_DEVNAME, mIntent);
        mContext.sendBroadcast(mIntent);

    }


}
