/*
 * Shows the details of one device, found by the id passed in the launching intent, and lets the
 * user rename it, open its QR code page, list its users or unbind it. Network success callbacks
 * hand their results to LHandler through send2handler, and the handler updates the views on the
 * thread that created the activity. Unbinding runs in two steps: an Alink unbind request, then an
 * OpenA unbind with stored credentials. Only after both succeed does the screen broadcast "unbind"
 * and close after three seconds. Pages opened for a result lead to either a name update or a fresh
 * detail fetch when they return.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.google.gson.Gson;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.AliDeviceInfo;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.SharePreHelper;

public class LockManagerActivity extends BaseWhiteActivity implements View.OnClickListener {

    private String TAG = "---";
    private Context mContext;
    private ALinkBusinessEx biz;
    /**
     * One request object serves every call, so each caller sets the method name and the uuid
     * parameter before sending.
     */
    private TransitoryRequest transitoryRequest = null;
    private LinearLayout app_com_back, lock_man_qrcode,lock_man_devname, lock_man_unbind,lock_man_users;
    private TextView lock_man_name,lock_man_mac, lock_man_userno, app_com_txt;
    private SharePreHelper sp;
    private String uuid, devnickname,device_detail,model;
    private SuccessDialog.Builder sb;
    /**
     * These are Message.what codes dispatched by LHandler, so their values must stay distinct from
     * each other and from the constants below.
     */
    private int SUCCESS = 0, UPDATE_DEVINFO = 101,EDIT_DEVNAME_CODE = 103, UPDATE_UNBIND = 104, UPDATA_DEVNAME=105;
    /**
     * These are final because toOtherPage uses them as switch case labels, and Java requires case
     * labels to be compile-time constants.
     */
    private final int DEVNAME = 102, QRCODE = 106, DEVUSERS = 107,TO_OPENA_UNBIND=108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockmanager);
        mContext = this;
        sp = new SharePreHelper(mContext);
        uuid = getIntent().getStringExtra(Constants.KEY_ID);
        device_detail = getIntent().getStringExtra("dev_detail");
        // This must run before initView, because initView may call getDeviceInfo, which uses both
        // objects.
        initTranBiz();
        initView();

    }

    private void initTranBiz() {
        // The null check ties both objects to a single creation, so repeated calls never replace
        // an in-flight request.
        if (transitoryRequest == null) {
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }
    private void initView() {
        lock_man_mac = (TextView) findViewById(R.id.lock_man_mac);
        lock_man_userno = (TextView) findViewById(R.id.lock_man_userno);
        app_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        lock_man_name = (TextView) findViewById(R.id.lock_man_name);

        lock_man_qrcode = (LinearLayout) findViewById(R.id.lock_man_qrcode);
        lock_man_qrcode.setOnClickListener(this);
        lock_man_unbind = (LinearLayout) findViewById(R.id.lock_man_unbind);
        lock_man_unbind.setOnClickListener(this);
        app_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        app_com_back.setOnClickListener(this);
        lock_man_devname = (LinearLayout) findViewById(R.id.lock_man_devname);
        lock_man_devname.setOnClickListener(this);
        lock_man_users = (LinearLayout) findViewById(R.id.lock_man_users);
        lock_man_users.setOnClickListener(this);


        app_com_txt.setText(ComHelper.getStringRes(mContext,R.string.lock_manage));
        // Details are fetched only when the intent carried a "dev_detail" extra that passes
        // checkPara; otherwise the labels keep their layout text.
        if(ComHelper.checkPara(device_detail)) {
            getDeviceInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appbar_com_back:
                finish();
                break;
            case R.id.lock_man_devname:
                toOtherPage(DEVNAME);
                break;
            case R.id.lock_man_qrcode:
                toOtherPage(QRCODE);
                break;
            case R.id.lock_man_unbind:
                unbindDevice();
                break;
            case R.id.lock_man_users:
                toOtherPage(DEVUSERS);
                break;
        }
    }


    private void toOtherPage(int tag) {
        switch (tag){
            case DEVNAME: {
                Intent intent = new Intent(this, SetDeviceNameActivity.class);
                intent.putExtra("devuuid", uuid);
                intent.putExtra("devmodel", model);
                intent.putExtra("devname", devnickname);
                // The rename page returns the new name under "devname", and onActivityResult
                // forwards it to the handler.
                startActivityForResult(intent, Constants.CHANGE_DEVNAME);
                break;
            }
            case QRCODE:{
                Intent intent = new Intent(this, QRCodeActivity.class);
                intent.putExtra("devuuid", uuid);
                // On return, NEED_RESUME makes onActivityResult refetch the details, so changes
                // made on the QR page show up here.
                startActivityForResult(intent, Constants.NEED_RESUME);
                break;
            }
            case DEVUSERS:{
                Intent intent = new Intent(this, DeviceUsersActivity.class);
                intent.putExtra("devuuid", uuid);
                startActivityForResult(intent, Constants.NEED_RESUME);
                break;
            }

        }
    }

    private void unbindDevice() {
        if (ComHelper.checkPara(uuid)) {
            try {
                // The dialog is opened before the request so that sb exists when either callback
                // reports to it.
                openDialog();
                transitoryRequest.setMethod("mtop.openalink.app.core.user.unbinddevice");
                transitoryRequest.putParam("uuid", uuid);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
                        // The uuid is passed on so the OpenA step unbinds the same device.
                        send2handler(TO_OPENA_UNBIND, uuid);
                    }

                    @Override
                    public void onFailed(TransitoryRequest request, AError error) {
                        // This marks the dialog as failed and stops the sequence, so OpenA is
                        // never called.
                        sb.setFigure(false);
                        Log.d(TAG,"onfailed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getDeviceInfo() {
        if (ComHelper.checkPara(uuid)) {
            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.device.getdetail");
                transitoryRequest.putParam("uuid",uuid);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
                        Log.d(TAG,response.data.toString());
                        // Only the raw JSON text is posted; parsing and view updates happen in
                        // updateDeviceInfo on the handler's thread.
                        send2handler(UPDATE_DEVINFO, response.data.toString());
                    }

                    @Override
                    public void onFailed(TransitoryRequest request, AError error) {
                        Log.d(TAG,"onfailed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void updateDeviceInfo(String data) {
        if(ComHelper.checkPara(data)) {
            Gson gson = new Gson();
            AliDeviceInfo adi = gson.fromJson(data, AliDeviceInfo.class);
            // The QR code row is made visible only for the admin flag; for other users it keeps
            // its layout visibility.
            if(adi.getManagerFlag().equals(Constants.DEV_USER_ADMIN)) {
                lock_man_qrcode.setVisibility(View.VISIBLE);
            }
            // The user count is the size of the related accounts list, so three accounts show "3".
            int size = adi.getRelAccounts().size();
            lock_man_userno.setText(size + "");
            lock_man_mac.setText(adi.getMac());
            devnickname = ComHelper.checkDeviceName(adi);
            lock_man_name.setText(devnickname);
            // The model and nickname are kept for the rename page, which receives them as extras.
            model = adi.getModel();
        }
    }

    private void openDialog() {
        // A new builder is made for each unbind, so sb always points at the dialog currently
        // showing.
        sb = new SuccessDialog.Builder(this);
        sb.create().show();
    }


    private void send2handler(int code, String message) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }
    Handler LHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_DEVINFO) {
                updateDeviceInfo(msg.obj.toString());
            } else if(msg.what == UPDATE_UNBIND){
                // This local uuid shadows the field and holds the id sent with UPDATE_UNBIND.
                String uuid = msg.obj.toString();
                sendUnbindBroadcast(uuid);
                // The delay keeps the success dialog visible for three seconds before the screen
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000L);
            } else if(msg.what == UPDATA_DEVNAME) {
                devnickname =msg.obj.toString();
                lock_man_name.setText(devnickname);
            }else if(msg.what==TO_OPENA_UNBIND){
                // the device is also unbound on the OpenA side after the Alink unbind
                OpenA opena = new OpenA();
                // The account comes from the "oauser" preference, which LoginActivity saves on
                // login, and the token comes from "oatoken".
                opena.openaUnBindDevice(sp.getData("oauser"),msg.obj.toString(), new FogCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        sb.setFigure(true);
                        // This uuid is the activity field, since the shadowing local exists only
                        // in the UPDATE_UNBIND branch.
                        send2handler(UPDATE_UNBIND,uuid);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Log.d(TAG,s);
                        sb.setFigure(false);

                    }
                },sp.getData("oatoken"));
            }
        }
    };

    private void sendUnbindBroadcast(String uuid) {
        Intent mIntent = new Intent();
        mIntent.setAction("unbind");
        // Receivers get only the action "unbind"; no device id is attached to the intent.
        sendBroadcast(mIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // Results without extras are ignored, so returning with no data triggers neither a rename
        // nor a refetch.
        if (bundle != null) {
            if (requestCode == Constants.CHANGE_DEVNAME) {
                Log.d(TAG,bundle.getString("devname"));
                // The new name goes through the handler like the other updates, and the label
                // changes without a network call.
                send2handler(UPDATA_DEVNAME,bundle.getString("devname"));
            }else if(requestCode == Constants.NEED_RESUME){
                getDeviceInfo();
            }
        }
    }


}
