/*
 * Drives the control screen for one lock. It loads the device's detail and status through ALink
 * requests, shows battery level and up to three recent door-open records, and runs a remote unlock
 * flow started from a password dialog. Network callbacks, the push listener, the unbind broadcast
 * and a countdown thread post coded messages through send2handler to LHandler, which parses the
 * JSON with Gson and updates the views. The unlock flow depends on shared flags: SENDSUCCESS is
 * set once the command is accepted, status updates then decide success or failure, REMOTETAG holds
 * off countdown and record updates while a result shows, and ISSHOWVERIFY limits the verification
 * panel to once per minute. Record, alarm and user-list pages open through ARouter only after
 * storage permission is granted.
 */
package com.belderix.tcsmart.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.page.pageroutor.ARouter;
import com.aliyun.alink.page.pageroutor.ISubRouter;
import com.aliyun.alink.page.pageroutor.bean.RouterResult;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.persistentnet.EventDispatcher;
import com.aliyun.alink.sdk.net.anet.api.persistentnet.IOnPushListener;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.google.gson.Gson;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.AliDeviceInfo;
import com.belderix.tcsmart.bean.AliPayLoad;
import com.belderix.tcsmart.bean.DevUserInfo;
import com.belderix.tcsmart.bean.OpenaCode;
import com.belderix.tcsmart.bean.OpenaResponse;
import com.belderix.tcsmart.bean.child.AliDeviceStatus;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.AESCipher;
import com.belderix.tcsmart.helper.BaseUtils;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.belderix.tcsmart.viewholder.adapters.OpenDoorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceControlActivity extends BaseWhiteActivity implements View.OnClickListener {
    private ImageView progress_img, battery_img, lock_status_img;//(关钥匙，三白点，开锁成功)
    /**
     * Each place that switches panels makes exactly one of linear_list, linear_verify and
     * linear_time visible and hides the other two.
     */
    private LinearLayout linear_list, linear_verify, linear_time;//(关钥，三白点，开锁成功)
    private LinearLayout opendoor_ll, userlist_ll, frag_lock_man, alarm_ll, login_btn_ll, appbar_com_back;
    private ScrollView left_frag_dev;
    private ListView list_view;
    private SharePreHelper sph;
    private OpenA opena;
    /**
     * uuid and mac come from the launching intent. token is read from preferences under "oatoken"
     * and is sent with OpenA record queries and router parameters.
     */
    private String token, uuid, mac;
    private EditText remote_psw_et;
    public String TAG = "---left---";
    private Gson gson;
    private Context mContext;
    private Dialog verifyDialog;
    //------手动开门ing
    private TextView left_frag_timecount, left_frag_timetitle, appbar_com_txt, cancel_remote, sendremote_btn;
    View remotepswInflate, countInflate;
    Dialog remotepswdialog, countdialog;
    /**
     * Message codes for LHandler, which checks msg.what against these with ==, so the codes used
     * there must stay distinct from one another.
     */
    int UPDATE_DEVINFO_HTTP = 1, UPDATE_DEVINFO_PAYLOAD = 2, UPDATE_ALARM_LIST = 3, UPDATE_OPENDOOR_LIST = 4, GETDEV_MAC = 5,
            ADDDEVQRCODE = 6, SENDCMDTODEV = 7, UPTIMECOUNT = 8, UPTIMECOUNTUI = 9, FINISHTHISPAGE = 10,
            REQUEST_CODE_ADD_DEVICE = 101, OFFLINE = 102, GET_DEVINFO = 103;
    /**
     * Set true when an unlock result is shown and false three seconds later. While true, the
     * countdown thread stops, countdown text updates are ignored and record list responses are
     * dropped.
     */
    private boolean REMOTETAG = false;
    /**
     * One request object is shared by the detail, status and command calls. Each call sets its
     * method and puts the uuid again before sending.
     */
    private TransitoryRequest transitoryRequest = null;
    private ALinkBusinessEx biz;
    /**
     * Raw JSON of the device detail. It stays null until the GET_DEVINFO message is handled, and
     * it is passed as is to the lock manager screen.
     */
    private String device_detail = null;
    /**
     * Decides whether a remote-open value of "2" brings up the verification panel, and is passed
     * to the user-info page through the sub-router.
     */
    private boolean IMADMIN = false;
    private boolean SENDSUCCESS = false;//开门指令发送成功
    private boolean ISSHOWVERIFY = false;//当前正在显示验证视图
    private SwipeRefreshLayout devctrl_srl;

    private static final int GET_DEVICE_STATUS_SUCCESS = 100;
    private static final int GET_DEVICE_STATUS_FAIL = 200;
    private static final int GET_OPEN_DOOR_SUCCESS = 300;
    private static final int REQUEST_FILE_CODE = 201;

    //权限申请后要打开的页面
    private String THISCONTROLLER = null;

    //-------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        mContext = this;
        gson = new Gson();
        sph = new SharePreHelper(this);

        uuid = getIntent().getStringExtra(Constants.KEY_ID);
        mac = getIntent().getStringExtra(Constants.KEY_MAC);
        token = sph.getData("oatoken");
        opena = new OpenA();

        // initTranBiz has to run before getDeviceInfo, because the request uses transitoryRequest
        // and biz. initView runs first so that the views exist before any handler message touches
        // them.
        initView();
        initTranBiz();
        getDeviceInfo();
        // Stores the current device's uuid in preferences under the "devnow" key.
        sph.addData("devnow", uuid);
        // Registered once, so "unbind" from the management screen in front still arrives.
        registerBroadcastReceiver();
    }

    private void initTranBiz() {
        // The null guard makes repeated calls keep the same request object and client.
        if (transitoryRequest == null) {
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }

    private void initView() {
        battery_img = (ImageView) findViewById(R.id.battery_img);
        linear_list = (LinearLayout) findViewById(R.id.linear_list);
        linear_verify = (LinearLayout) findViewById(R.id.linear_verify);
        linear_time = (LinearLayout) findViewById(R.id.linear_time);
        list_view = (ListView) findViewById(R.id.list_view);
        login_btn_ll = (LinearLayout) findViewById(R.id.login_btn_ll);
        login_btn_ll.setOnClickListener(this);
        left_frag_timecount = (TextView) findViewById(R.id.left_frag_timecount);
        left_frag_timetitle = (TextView) findViewById(R.id.left_frag_timetitle);
        progress_img = (ImageView) findViewById(R.id.progress_img);
        lock_status_img = (ImageView) findViewById(R.id.lock_status_img);
        //-----
        cancel_remote = (TextView) findViewById(R.id.cancel_remote);
        cancel_remote.setOnClickListener(this);
        //-----
        appbar_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);
        frag_lock_man = (LinearLayout) findViewById(R.id.frag_lock_man);
        frag_lock_man.setOnClickListener(this);
        appbar_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        userlist_ll = (LinearLayout) findViewById(R.id.userlist_ll);
        userlist_ll.setOnClickListener(this);
        alarm_ll = (LinearLayout) findViewById(R.id.alarm_ll);
        alarm_ll.setOnClickListener(this);
        opendoor_ll = (LinearLayout) findViewById(R.id.opendoor_ll);
        opendoor_ll.setOnClickListener(this);
        //------
        left_frag_dev = (ScrollView) findViewById(R.id.left_frag_dev);
        //------
        initLockPasswordDialog();
        //下拉更新 设备状态
        devctrl_srl = (SwipeRefreshLayout) findViewById(R.id.devctrl_srl);
        devctrl_srl.setColorSchemeResources(R.color.theme1, R.color.theme2);
        devctrl_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the current record list, then asks for fresh status. When no command is
                // pending, the status response leads back to a record reload through
                // updateDeviceInfo.
                if (null != odh) {
                    odh.clear();
                }
                getDeviceStatus(0);
                // The refresh spinner is hidden after a fixed 1.5 seconds, whether or not the
                // status response has come back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        devctrl_srl.setRefreshing(false);
                    }
                }, 1500);

            }
        });
    }

    private void initLockPasswordDialog() {
        // Builds a dialog anchored at the bottom and sized to the full width and height of the
        // display. It is built once here and only shown or dismissed afterwards.
        remotepswdialog = new Dialog(mContext, R.style.buttomUpDialogStyle);
        remotepswInflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_remotepsw, null);
        remotepswdialog.setContentView(remotepswInflate);
        Window dialogWindow = remotepswdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = d.getHeight();
        p.width = d.getWidth();
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.setSoftInputMode(512);
        //-------
        remote_psw_et = (EditText) remotepswdialog.findViewById(R.id.remote_psw_et);
        sendremote_btn = (TextView) remotepswdialog.findViewById(R.id.sendremote_btn);
        sendremote_btn.setOnClickListener(this);
    }

    /**
     * The record, alarm and user-list entries go through checkFilePermission with a router
     * controller name, so the same page can open once permission is granted. The lock manager
     * receives device_detail, which is still null if the detail response has not arrived.
     */
    @Override//------------点击事件
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.appbar_com_back:
                finish();
                break;
            case R.id.opendoor_ll:
                checkFilePermission("openRecordController");
                break;
            case R.id.alarm_ll://告警
                checkFilePermission("alarmRecordController");
                break;
            case R.id.userlist_ll://用户列表
                checkFilePermission("userListViewController");
                break;
            case R.id.sendremote_btn://发送发送远程密码
                sendCmdToDev();
                break;
            case R.id.cancel_remote://取消输入 输入密码
                cancelInputRemote();
                break;
            case R.id.frag_lock_man://进入管理页面
                intent = new Intent(mContext, LockManagerActivity.class);
                intent.putExtra(Constants.KEY_ID, uuid);
                intent.putExtra("dev_detail", device_detail);
                startActivity(intent);
                break;
            case R.id.login_btn_ll://--------------------------以下是手动开门
                remotepswdialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the verification panel for the record list and starts a fresh record query.
     */
    private void cancelInputRemote() {
        getOpenDoorList();
        linear_list.setVisibility(View.VISIBLE);
        linear_verify.setVisibility(View.GONE);
        linear_time.setVisibility(View.GONE);
    }

    //获取设备的详情（可能因为权限问题获取不到）
    private void getDeviceDetail(String data) {
        // For valid data, keeps the raw JSON for the manager screen and sets IMADMIN when
        // managerFlag equals DEV_USER_ADMIN. It then requests status with tag 0. If managerFlag is
        // null the comparison throws, the catch swallows it, the status request is skipped and
        // IMADMIN keeps its earlier value.
        boolean checkPara = ComHelper.checkPara(data);
        try {
            if (checkPara) {
                Gson gson = new Gson();
                AliDeviceInfo adi = gson.fromJson(data, AliDeviceInfo.class);
                device_detail = data;
                if (adi.getManagerFlag().equals(Constants.DEV_USER_ADMIN)) {
                    IMADMIN = true;
                } else {
                    IMADMIN = false;
                }
                getDeviceStatus(0);
            }
        } catch (Exception e) {

        }
    }

    //-----------重写更新设备信息界面
    ArrayList<DevUserInfo> odh;
    private OpenDoorAdapter openDoorAdapter;
    protected List<Map<String, Object>> mOpenDoorList;

    private void initOpenDoorList(String data) {//初始化开门记录
        // Records are read only when the response code equals _SUCCESS. If the list is null or
        // empty, the adapter already set on list_view stays in place.
        try {
            linear_list.setVisibility(View.VISIBLE);
            linear_verify.setVisibility(View.GONE);
            linear_time.setVisibility(View.GONE);
            OpenaCode oc = gson.fromJson(data, OpenaCode.class);
            if (oc.getCode() == Constants._SUCCESS) {
                OpenaResponse oar = gson.fromJson(data, OpenaResponse.class);
                mOpenDoorList = new ArrayList<Map<String, Object>>();
                odh = oar.getMessage().getData();
                if (!BaseUtils.isNull(odh) && odh.size() != 0) {
                    // Keeps at most the first three records. For example, seven records become
                    // subList(0, 3), copied into a new ArrayList so odh holds its own list rather
                    // than a view.
                    if (odh.size() >= 3) {
                        odh = new ArrayList<>(odh.subList(0, 3));
                    }
                    openDoorAdapter = new OpenDoorAdapter(this, odh);
                    list_view.setAdapter(openDoorAdapter);
                }
                if (mOpenDoorList.size() > 0) {

                }
            }
        } catch (Exception e) {

        }
    }

    //----------以下是手动开门
    private void sendCmdToDev() {
        // The password is trimmed first. A missing mac or empty password shows the empty-password
        // toast. Fewer than six characters, for example "12345", shows the too-short toast. Only
        // input that passes both checks is sent.
        String password = remote_psw_et.getText().toString().trim();
        if (!ComHelper.checkPara(mac, password)) {
            Toast.makeText(mContext, ComHelper.getStringRes(mContext, R.string.password_empty), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(mContext, ComHelper.getStringRes(mContext, R.string.password_small), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Switches to the countdown panel right away. The spinning progress image starts
                // 600 ms later.
                remotepswdialog.dismiss();//取消输入密码的dialog
                //-----点击发送后，切换至loading界面
                linear_list.setVisibility(View.GONE);
                linear_verify.setVisibility(View.GONE);
                linear_time.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showLoadingDialog();
                    }
                }, 600);
                //以MAC的MD5为密钥加密远程开门密码
                String encryStr = AESCipher.encrypt(AESCipher.getMd5(mac.replace(":", "")), password).replace("\n", "");
                // The AES key is the MD5 of the MAC with its colons removed, so "AA:BB" is hashed
                // as "AABB". Newlines are stripped from the cipher text before it goes into the
                // command, and the input box is cleared after sending.
                sendCommandToDevice(ComHelper.getRemoteCommand(encryStr));
                remote_psw_et.setText("");
            } catch (Exception e) {
            }
        }
    }

    private void sendCommandToDevice(String command) {
        // Sends the command through the shared request, using its own local client. Success only
        // means the request was accepted, so it sets SENDSUCCESS and starts the countdown through
        // SENDCMDTODEV. The actual open result arrives later through status updates. Failure goes
        // straight to the failure result "0".
        transitoryRequest.setMethod("mtop.openalink.app.core.device.set.status");
        transitoryRequest.putParam("uuid", uuid);
        transitoryRequest.putParam("setParams", command);
        ALinkBusinessEx biz = new ALinkBusinessEx();
        biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                Log.d(TAG, "status -- onSuccess");
                SENDSUCCESS = true;
                send2handler(SENDCMDTODEV, "");
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                send2handler(UPTIMECOUNTUI, "0");
            }
        });
    }


    //-----------------------获取设备info
    private void getDeviceInfo() {
        // A successful detail response is posted as GET_DEVINFO and handled on the handler's
        // thread. A failure is only logged, so IMADMIN stays false and no status request follows.
        if (ComHelper.checkPara(uuid)) {
            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.device.getdetail");
                transitoryRequest.putParam("uuid", uuid);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        send2handler(GET_DEVINFO, transitoryResponse.data.toString());
                    }

                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        Log.d(TAG, "onfailed");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //-----------------------获取设备状态
    private void getDeviceStatus(final int tag) {
        // A non-null status response goes to UPDATE_DEVINFO_HTTP. On failure, a subCode equal to
        // Constants.OFFLINE posts OFFLINE. With tag 1, a failure also opens a SuccessDialog and
        // calls setFigure(false). Tag 0 skips the dialog.
        if (ComHelper.checkPara(uuid)) {
            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.device.get.status");
                transitoryRequest.putParam("uuid", uuid);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        if (transitoryResponse.data != null) {
                            Log.d(TAG, "deviceinfo = " + transitoryResponse.data.toString());
                            send2handler(UPDATE_DEVINFO_HTTP, transitoryResponse.data.toString());
                        }
                    }

                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        if (Constants.OFFLINE == aError.getSubCode()) {//设备不在线
                            send2handler(OFFLINE, "");
                        }
                        if (1 == tag) {
                            openDialog();
                            sb.setFigure(false);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getOpenDoorList() {
        // Asks for records from the last 89 days, page 1, using the stored token. Success posts
        // UPDATE_OPENDOOR_LIST; failure is only logged.
        Log.d("uuid", uuid);
        int day = 89;
        int page = 1;
        opena.getOpenDoorListByDay(uuid, day, page, new FogCallBack() {
            @Override
            public void onSuccess(String message) {
                Log.d(TAG, message);
                send2handler(UPDATE_OPENDOOR_LIST, message);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, message);
            }
        }, token);
    }

    //-----------------------跟新设备数据
    private void updateDeviceInfo(AliDeviceStatus devstatus) {
        // Battery is set before the other branches. Any getter returning null, or a non-numeric
        // battery value, throws inside the try, and the steps after that point are skipped.
        if (null != devstatus) {
            try {
                Log.d(TAG, "RemoteOpenDoor  value = " + devstatus.getRemoteOpenDoor().getValue());
                battery_img.setImageResource(showBattery(devstatus.getBatteryPercentage().getValue()));
                // The branch order matters. Verification comes first, but only for admins with a
                // remote-open value of "2". Record reload happens only while no command is
                // pending. Result checks run only after SENDSUCCESS is set.
                if ((devstatus.getRemoteOpenDoor().getValue()).equals("2") && IMADMIN) {//发送过验证请求，开始验证
                    Log.d(TAG, "RemoteOpenDoor 进来了 = " + ISSHOWVERIFY);
                    if (!ISSHOWVERIFY) {//当前没有正在显示视图时，才显示验证视图
                        ISSHOWVERIFY = true;
                        linear_list.setVisibility(View.GONE);
                        linear_verify.setVisibility(View.VISIBLE);
                        linear_time.setVisibility(View.GONE);
                        Log.d(TAG, "RemoteOpenDoor 显示处理完成 = " + ISSHOWVERIFY);
                        //60秒后允许再次显示验证视图
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ISSHOWVERIFY = false;
                            }
                        }, 60000);
                    }
                } else if (!SENDSUCCESS) {//发送指令之前，获取开门记录
                    getOpenDoorList();
                } else if ((devstatus.getOpenDoor().getValue()).equals("1") && (devstatus.getUserType().getValue()).equals("6")) {//手动开门成功
                    send2handler(UPTIMECOUNTUI, "1");
                } else if ((devstatus.getErrorCode().getValue()).equals("6")) {//开门失败
                    send2handler(UPTIMECOUNTUI, "0");
                }
            } catch (Exception e) {
            }
        }
    }


    private int showBattery(String power) {
        // Maps a percentage to an icon. For example, "55" is not below 21 or 41 but is below 61,
        // so it gives battery_three. 100 gives battery_one. Negative values give battery_five, and
        // values above 100 keep the default battery_five. A non-numeric string makes parseInt
        // throw to the caller.
        int powerint = Integer.parseInt(power);
        int imgid = R.mipmap.battery_five;
        if (powerint < 21) {
            imgid = R.mipmap.battery_five;
        } else if (powerint < 41) {
            imgid = R.mipmap.battery_four;
        } else if (powerint < 61) {
            imgid = R.mipmap.battery_three;
        } else if (powerint < 81) {
            imgid = R.mipmap.battery_two;
        } else if (powerint <= 100) {
            imgid = R.mipmap.battery_one;
        }
        return imgid;
    }

    private void checkFilePermission(String controller) {
        // Stores the controller first so that onRequestPermissionsResult can open the same page
        // after the user grants permission.
        THISCONTROLLER = controller;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestFilePermission();
        } else {
            openBonekit(controller);
        }
    }

    private void openBonekit(String controller) {
        // The route is a fixed prefix plus the controller name. uuid and token are serialized with
        // fastjson into "extraParams". isbrouter is registered for this exact URL before
        // navigating with request code 7.
        String url = "p.aliplus.com/TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK." + controller;
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("auther", token);
        Bundle bundle = new Bundle(1);
        bundle.putString("extraParams", JSON.toJSONString(params));

        ARouter.registerSubRouter(url, isbrouter);
        ARouter.putExtras(bundle).navigateForResult(mContext, url, 7);
    }


    private void requestFilePermission() {
        // When Android wants a rationale, an indefinite Snackbar asks first and its action makes
        // the request. Otherwise the request is made at once. Both paths use REQUEST_FILE_CODE,
        // which onRequestPermissionsResult matches.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(TAG, "申请权限说明！");
            Snackbar.make(left_frag_dev, R.string.FILE_PERMISSION, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(DeviceControlActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE_CODE);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILE_CODE);
        }
    }

    /**
     * isValidURL accepts any URL. generateIntent sets an intent only for URLs containing
     * "ChangeUserInfoViewController", opening DeviceUserInfoActivity with IMADMIN. For other URLs
     * it returns a RouterResult with no intent assigned here.
     */
    ISubRouter isbrouter = new ISubRouter() {//用来跳转到开门记录/告警记录/用户列表信息界面
        @Override
        public boolean isValidURL(String s) {
            Log.d(TAG, "=== isValidURL 跳转前的URL=  " + s);
            return true;
        }

        @Override
        public RouterResult generateIntent(String s) {
            Log.d(TAG, "=== generateIntent 跳转前的URL=  " + s);
            RouterResult rr = new RouterResult();
            if (s.indexOf("ChangeUserInfoViewController") > -1) {
                rr.intent = new Intent(mContext, DeviceUserInfoActivity.class);
                rr.intent.putExtra("imadmin", IMADMIN);
            }
            return rr;
        }
    };


    /**
     * The handler is created along with the activity on the main thread. Messages from network
     * callbacks and the countdown thread are therefore handled there, where views may be touched.
     */
    Handler LHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Pulled status and pushed status both end in updateDeviceInfo. The push payload
            // carries the status under params.data.
            if (msg.what == UPDATE_DEVINFO_HTTP) {//http获取,把服务器拉取的设备属性信息更新到手机当前列表数据
                if (ComHelper.checkPara(msg.obj.toString())) {
                    AliDeviceStatus devstatus = gson.fromJson(msg.obj.toString(), AliDeviceStatus.class);
                    updateDeviceInfo(devstatus);
                }
            } else if (msg.what == UPDATE_DEVINFO_PAYLOAD) {//推送，把设备属性信息更新到手机当前列表数据
                if (ComHelper.checkPara(msg.obj.toString())) {
                    AliPayLoad alipayload = gson.fromJson(msg.obj.toString(), AliPayLoad.class);
                    updateDeviceInfo(alipayload.getParams().getData());
                }
            } else if (msg.what == UPDATE_OPENDOOR_LIST) {//刷新列表页的开门记录
                Log.d(TAG, "RemoteOpenDoor 进来了 = UPDATE_OPENDOOR_LIST" + ISSHOWVERIFY);
                // Record responses are dropped while a result or the verification panel is
                // showing, so a late list reply cannot replace those panels.
                if (!REMOTETAG && !ISSHOWVERIFY) {//普通模式 或者验证信息不在显示时才进行处理
                    initOpenDoorList(msg.obj.toString());
                }
            } else if (msg.what == SENDCMDTODEV) {//--------12.-------发送命令到设备
                // A new countdown thread starts for each accepted command. Because the count is
                // decremented in the loop test, the first tick shows "58s" and the last shows "1s"
                // about 57 seconds in. On the 59th pass the count is 0 and failure "0" is posted.
                // The thread stops early once REMOTETAG is true, which the result branch sets.
                new Thread() {
                    @Override
                    public void run() {
                        int DEVICECOUNT = 59;
                        while (DEVICECOUNT-- > 0) {
                            try {
                                if (!REMOTETAG) {
                                    if (DEVICECOUNT > 0) {
                                        Log.d(TAG, "验证倒计时" + DEVICECOUNT + "s");
                                        send2handler(UPTIMECOUNT, DEVICECOUNT + "s");
                                    } else {
                                        send2handler(UPTIMECOUNTUI, "0");
                                        Log.d(TAG, "验证失败");
                                    }
                                    Thread.sleep(1000);
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                }.start();
            } else if (msg.what == UPTIMECOUNT) {//---------------------------------------------------11.-------刷新倒计时
                // Skips tick text once a result is showing, since a tick may already be queued
                // when the result arrives.
                if (!REMOTETAG) {//倒计时未完成时，可以刷新
                    left_frag_timecount.setText(msg.obj.toString());
                }
            } else if (msg.what == UPTIMECOUNTUI) {//---------------------------------------------------13.-----开门结束或倒计时到了，恢复界面
                // REMOTETAG stops the countdown. Clearing SENDSUCCESS makes later status updates
                // reload records again. "1" shows the opened title and icon; any other value shows
                // the failure title. Both paths clear ISSHOWVERIFY.
                REMOTETAG = true;
                SENDSUCCESS = false;
                left_frag_timecount.setText("");
                progress_img.clearAnimation();
                progress_img.setVisibility(View.GONE);
                if ((msg.obj.toString()).equals("1")) {//直接开门成功
                    left_frag_timetitle.setText("门锁已开");
                    lock_status_img.setImageResource(R.mipmap.lock_open);
                    ISSHOWVERIFY = false;
                } else {//直接开门失败
                    left_frag_timetitle.setText("验证失败");
                    ISSHOWVERIFY = false;
                }
                // After three seconds, restores the list panel, title and closed icon. The record
                // query's response is posted through LHandler, so it is handled after this
                // runnable ends. By then REMOTETAG is already false, and the response is not
                // dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {//---------14.-----恢复到最开始的界面，刷新开门记录
                        getOpenDoorList();
                        left_frag_timetitle.setText("开门验证中");
                        linear_list.setVisibility(View.VISIBLE);
                        linear_verify.setVisibility(View.GONE);
                        linear_time.setVisibility(View.GONE);
                        lock_status_img.setImageResource(R.mipmap.lock_close);
                        REMOTETAG = false;
                    }
                }, 3000);
            } else if (msg.what == FINISHTHISPAGE) {//----------在这里退出界面，1.在解除绑定后退出
                finish();
            } else if (msg.what == GET_DEVINFO) {//----------处理获取到的设备详情
                getDeviceDetail(msg.obj.toString());
            }
        }
    };

    /**
     * filter lets through only the device status change topic. Matching payloads are handed to the
     * handler as UPDATE_DEVINFO_PAYLOAD.
     */
    IOnPushListener lockListner = new IOnPushListener() {//添加推送监听（接收到推送消息）
        @Override
        public void onCommand(String payload) {
            Log.d(TAG, payload);
            send2handler(UPDATE_DEVINFO_PAYLOAD, payload);
        }

        @Override
        public boolean filter(String s) {
            return s.equals("open.callback.unify.deviceStatusChange");
        }
    };


    //-------订阅解除绑定广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // An "unbind" broadcast closes this screen through the handler, on the handler's thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("unbind")) {
                send2handler(FINISHTHISPAGE, "");
            }
        }
    };

    private void send2handler(int code, String message) {
        // A new Message is built each time, and obj is always a String, so handleMessage can call
        // msg.obj.toString() without a null check.
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }

    private void showLoadingDialog() {
        Animation circle_anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);  //设置动画
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转，在xml文件中设置会出现卡顿
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            progress_img.startAnimation(circle_anim);  //开始动画
            progress_img.setVisibility(View.VISIBLE);
        }
    }

    //--------dialog
    private SuccessDialog.Builder sb;

    /**
     * Creates and shows a new SuccessDialog each time. The builder is kept in sb so the failure
     * path in getDeviceStatus can call setFigure on it right after showing.
     */
    private void openDialog() {
        sb = new SuccessDialog.Builder(mContext);
        sb.create().show();
    }


    private void registerCmdListen() {//------------------添加推送消息监听
        // Called from onResume on every resume with the same listener object. It is removed only
        // in onDestroy.
        EventDispatcher.getInstance().registerOnPushListener(lockListner, true);
    }


    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("unbind");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    public void onResume() {
        super.onResume();
        registerCmdListen();
    }

    @Override
    public void onDestroy() {
        // Removes the push listener and the unbind receiver registered in onCreate, so neither
        // posts to this activity after it is destroyed.
        super.onDestroy();
        EventDispatcher.getInstance().unregisterOnPushListener(lockListner);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only REQUEST_FILE_CODE is handled here; other codes go to super. On a grant,
        // checkFilePermission runs again, now finds the permission granted, and opens the stored
        // controller page. A denial only shows a Snackbar.
        if (requestCode == REQUEST_FILE_CODE) {
            // Request for file permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Open the pending page.
                Snackbar.make(left_frag_dev, R.string.CAMERA_PERMISSION_OPEN,
                        Snackbar.LENGTH_SHORT).show();
                checkFilePermission(THISCONTROLLER);
            } else {
                // Permission request was denied.拒绝了
                Snackbar.make(left_frag_dev, R.string.CAMERA_PERMISSION_REFUSE,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
