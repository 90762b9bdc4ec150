/*
 * Shows the users bound to the device whose id arrives in the "devuuid" intent extra, and lets a
 * device manager remove one of them. onCreate prepares one reusable request object, builds the
 * list and the confirmation dialog, and sends a device-detail request. Both network callbacks hand
 * their results to LHandler through send2handler, so list edits and adapter refreshes run on the
 * thread that created the activity. A row chosen through showCheckDialog is stored in THISPOS and
 * THISAUID. Confirming it sends the unbind request, and on success that row is removed and the
 * result Constants.NEED_RESUME is set for the caller.
 */
package com.belderix.tcsmart.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.google.gson.Gson;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.AliDeviceInfo;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.viewholder.adapters.DeviceUserAdapter;
import com.belderix.tcsmart.viewholder.bean.DeviceUserInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceUsersActivity extends BaseWhiteActivity implements View.OnClickListener{
    private String TAG = "---";
    /**
     * Created once in initTranBiz and reused for both the detail and the unbind request; each use
     * sets the method name before sending.
     */
    private TransitoryRequest transitoryRequest = null;
    private ALinkBusinessEx biz;
    private Context mContext;
    private String uuid;
    private LinearLayout appbar_com_back,submit;
    private TextView appbar_com_txt,appbar_com_righttxt,check_cancle_tv,check_ok_tv;
    private RecyclerView userlist_recyview;
    DeviceUserAdapter mDeviceAdapter;
    private List<DeviceUserInfo> mData;
    private SuccessDialog.Builder sb;
    private View check_Inflate;
    private Dialog check_dialog;
    /**
     * Flipped by the submit button, and only while CANMAN is true.
     */
    boolean ISHOW = false;//是否显示
    /**
     * Set only in updateUserList when the device's manager flag equals Constants.DEV_USER_ADMIN;
     * while it stays false, tapping submit does nothing.
     */
    boolean CANMAN = false;//是否属于该设备的管理员
    int THISPOS = -1;//同步该变量 选中的位置
    String THISAUID = "";//同步该变量 选中的用户
    /**
     * Message codes that send2handler puts in msg.what for LHandler to dispatch.
     */
    private int UPDATE_USERLIST = 101;
    private int UBIND_USER = 102;
    /**
     * Created without a Looper, so it is bound to the thread that constructs the activity; the
     * request callbacks post here instead of touching views directly.
     */
    Handler LHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==UPDATE_USERLIST){
                updateUserList(msg.obj.toString());
            }else if(msg.what==UBIND_USER){
                // Removes the row saved by showCheckDialog, then resets the selection to -1 and ""
                // so a later delete needs a fresh choice.
                mData.remove(THISPOS);
                mDeviceAdapter.notifyDataSetChanged();
                THISPOS = -1;
                THISAUID ="";
                // Marks the result for the launching activity, so it learns that membership
                // changed.
                setRefreshResult();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devusers);
        mContext = this;
        uuid = getIntent().getStringExtra("devuuid");
        // Must run before initView, because initView calls getDeviceInfo, which uses
        // transitoryRequest and biz.
        initTranBiz();
        initView();
    }

    private void initTranBiz() {
        // The guard makes repeated calls keep the existing request and biz.
        if(transitoryRequest==null) {
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }

    private void initView() {
        appbar_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);
        submit = (LinearLayout) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        appbar_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        appbar_com_txt.setText(ComHelper.getStringRes(mContext,R.string.appbar_device_member));
        appbar_com_righttxt = (TextView) findViewById(R.id.appbar_com_righttxt);
        // Stays blank until updateUserList confirms admin rights and sets the manage label.
        appbar_com_righttxt.setText("");//管理



        userlist_recyview = (RecyclerView) findViewById(R.id.device_userlist);
        userlist_recyview.setLayoutManager(new LinearLayoutManager(mContext));
        // mData and the adapter must exist before getDeviceInfo, since its response is appended to
        // them.
        initUserList();
        getDeviceInfo();
        initCheckDialog();
    }
    private void initCheckDialog() {
        check_dialog = new Dialog(mContext,R.style.buttomUpDialogStyle);
        check_Inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_check_btn,null);
        check_dialog.setContentView(check_Inflate);
        Window dialogWindow = check_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.setSoftInputMode(512);
        check_cancle_tv = (TextView)check_dialog.findViewById(R.id.check_cancle_tv);
        check_cancle_tv.setOnClickListener(this);
        check_ok_tv = (TextView)check_dialog.findViewById(R.id.check_ok_tv);
        check_ok_tv.setOnClickListener(this);
    }
    /**
     * Stores which user id and row the confirmation applies to; the confirm button then deletes
     * THISAUID and, on success, removes row THISPOS.
     */
    public void showCheckDialog(String auid,int pos){
        Log.d(TAG,auid);
        THISPOS = pos;
        THISAUID = auid;
        check_dialog.show();
    }
    private void initUserList() {
        mData = new ArrayList<>();
        mDeviceAdapter = new DeviceUserAdapter(mContext,mData);
        userlist_recyview.setAdapter(mDeviceAdapter);
    }

    /**
     * The request is sent only when ComHelper.checkPara accepts uuid. On success the raw data
     * string goes to updateUserList through UPDATE_USERLIST; on failure it is only logged and the
     * list stays empty.
     */
    private void getDeviceInfo(){
        if(ComHelper.checkPara(uuid)){
            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.device.getdetail");
                transitoryRequest.putParam("uuid",uuid);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        Log.d(TAG,transitoryResponse.data.toString());
                        send2handler(UPDATE_USERLIST,transitoryResponse.data.toString());

                    }
                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        Log.d(TAG,"onfailed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * openDialog creates sb before the request is sent, so both callbacks can set its figure to
     * success or failure. Only success posts UBIND_USER; on failure the row stays in the list.
     */
    private void deleteOneUser(){
        if(ComHelper.checkPara(THISAUID)){
            try {
                openDialog();
                transitoryRequest.setMethod("mtop.openalink.uc.unbind.by.manager");
                transitoryRequest.putParam("uuid",uuid);
                transitoryRequest.putParam("destAuid",THISAUID);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        sb.setFigure(true);
                        send2handler(UBIND_USER,"");
                    }
                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        sb.setFigure(false);
                        Log.d(TAG,"onfailed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.appbar_com_back://返回
                finish();
                break;
            case R.id.check_cancle_tv://取消
                check_dialog.dismiss();
                // Only the position is reset here; THISAUID keeps its value until the next
                // showCheckDialog overwrites it.
                THISPOS =-1;
                break;
            case R.id.check_ok_tv://删除
                check_dialog.dismiss();
                deleteOneUser();
                break;
            case R.id.submit://管理
                if(CANMAN){
                    ISHOW = !ISHOW;
                    canDeleteMember(ISHOW);
                }
                break;
        }
    }
    /**
     * Parses the detail JSON with Gson and appends one DeviceUserInfo per related account, copying
     * its name, manager flag and auid; mData is appended to, not cleared first.
     */
    private void updateUserList(String data) {
        if(ComHelper.checkPara(data)){
            Gson gson = new Gson();
            AliDeviceInfo adi = gson.fromJson(data,AliDeviceInfo.class);
            if(adi.getManagerFlag().equals(Constants.DEV_USER_ADMIN)){
                appbar_com_righttxt.setText(ComHelper.getStringRes(mContext,R.string.appbar_device_man));
                CANMAN =true;
            }
            int size = adi.getRelAccounts().size();
            for(int i=0;i<size;i++){
                DeviceUserInfo dui = new DeviceUserInfo();
                dui.setUsername(adi.getRelAccounts().get(i).getName());
                dui.setAdminflag(adi.getRelAccounts().get(i).getManagerFlag());
                dui.setAuid(adi.getRelAccounts().get(i).getAuid());
                mData.add(dui);
                // The adapter is notified once, after the last entry; for example, with 3 accounts
                // it fires at i = 2. With no accounts the loop never runs and no refresh happens.
                if(i==size-1) {
                    mDeviceAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Sets every row's show flag to the new mode, then relabels the right text: the manage label
     * when ISHOW is false, the finish label when it is true. With an empty list the loop never
     * reaches its last index, so neither the label nor the adapter changes.
     */
    private void canDeleteMember(boolean ishow) {
        for(int i = 0;i<mData.size();i++){
            DeviceUserInfo dui = mData.get(i);
            dui.setIsshow(ishow);
            mData.set(i,dui);
            if(i==mData.size()-1){
                appbar_com_righttxt.setText(!ISHOW ? ComHelper.getStringRes(mContext,R.string.appbar_device_man)
                        : ComHelper.getStringRes(mContext,R.string.appbar_device_finish));
                mDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A new builder is made on each call, so sb always refers to the dialog of the latest delete
     * request.
     */
    private void openDialog() {
        sb = new SuccessDialog.Builder(this);
        sb.create().show();
    }
    /**
     * Packs the code into msg.what and the string into msg.obj; UPDATE_USERLIST reads obj back as
     * the response data.
     */
    private void send2handler(int code,String message){
        Message msg = new Message();
        msg.what=code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }
    /**
     * Called only after a successful unbind; the dummy extra only gives the result a non-empty
     * intent.
     */
    private void setRefreshResult(){
        Intent mIntent = new Intent();
        // 传递数据
        mIntent.putExtra("extra", "extra");
        // 设置结果，并进行传送
        setResult(Constants.NEED_RESUME, mIntent);
    }

}
