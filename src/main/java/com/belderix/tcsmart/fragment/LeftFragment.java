/*
 * Shows the user's bound devices in a list with a banner header and a footer, and starts the two
 * ways of adding a device: scanning a QR code, or opening a network-setup page named by a remotely
 * loaded config. Successful network callbacks hand their JSON to send2handler, and LHandler
 * dispatches on the message code to parse it, refill the list, bind a device or reload. The banner
 * request made when the header is first built is what starts the first device-list load, whether
 * that request succeeds or fails. Both add paths end in OPENABINDDEV with a device uuid. A
 * successful bind posts UPDATETHEVIEW, which clears data and fetches the list again, and unbind or
 * refresh broadcasts take the same reload path.
 */
package com.belderix.tcsmart.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.page.pageroutor.ARouter;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.aliyun.alink.utils.ALog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.AliDeviceInfo;
import com.belderix.tcsmart.bean.DevUserInfo;
import com.belderix.tcsmart.bean.OpenaResponse;
import com.belderix.tcsmart.bean.child.AliQrCode;
import com.belderix.tcsmart.bean.child.OpenABanner;
import com.belderix.tcsmart.drawview.DisplayUtils;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.AliDataHelper;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.PopupWindowUtil;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.belderix.tcsmart.viewholder.adapters.DeviceAdapter;
import com.belderix.tcsmart.viewholder.adapters.RollviewAdapter;
import com.belderix.tcsmart.viewholder.bean.DeviceInfo;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表展示
 */

public class LeftFragment extends Fragment implements View.OnClickListener {
    /**
     * Two kinds of codes live here: REQUEST_CAMERA and REQUEST_CODE tag permission requests
     * answered in onRequestPermissionsResult, OPENCAMERA and REQUEST_CODE_ADD_DEVICE tag
     * activities answered in onActivityResult, and the remaining values are msg.what codes that
     * LHandler dispatches on.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CODE   = 201;
    private static final int FRESHTHISPAGE = 202;
    private static final int UPDATEDEVLIST   = 203;
    private static final int BINDBYQRCODE   = 204;
    private static final int UPDATETHEVIEW = 205;
    private static final int REQUEST_CODE_ADD_DEVICE = 207;
    private static final int OPENCAMERA = 208;
    private static final int OPENABINDDEV = 209;
    private static final int UPDATEHEADERIMG = 210;

    private String TAG = "---left---";
    /**
     * Preferences wrapper; the keys this fragment reads are oatoken, oauser and bannerhis.
     */
    private SharePreHelper sp;
    private Activity mContext;
    private LinearLayout appbar_com_back;
    private RecyclerView devlist_recyview;
    /**
     * Backing list handed to DeviceAdapter by reference; updateDeviceList only appends to it, so
     * reload paths such as pull-to-refresh and UPDATETHEVIEW clear it first.
     */
    private List<DeviceInfo> data;
    private PopupWindow mPopupWindow;
    DeviceAdapter mDeviceAdapter;
    private LinearLayout left_frag_nodev;
    private SwipeRefreshLayout dev_list_srl;
    private RollPagerView left_frag_rollview;
    private TextView foot_left_loadmore;
    /**
     * One TransitoryRequest is shared: each caller sets its method before sending, so
     * getDeviceList and addNewDeviceByQRCode reuse the same object.
     */
    private TransitoryRequest transitoryRequest = null;
    private ALinkBusinessEx   biz = null;
    private SuccessDialog.Builder sb;
    /**
     * Set in onActivityResult just before OPENABINDDEV is posted and read by the bind call: false
     * after a QR scan, true after network setup.
     */
    private boolean ISADMIN = false;
    /**
     * True until the first setHeaderView call, which builds the header and footer and fires the
     * banner request.
     */
    boolean NEED_INITHEADER = true;
    /**
     * Drives the footer text and whether a footer tap reloads; while false the footer shows no
     * text and ignores taps.
     */
    boolean CANLOADMORE = false;
    Gson gson;
    private String token;
    private OpenA opena;
    /**
     * Raw banner JSON last stored under bannerhis; new responses are compared with it so
     * preferences are rewritten only when it changes.
     */
    String bannerdata;
    /**
     * Parsed remote config; stays null until a loadConfigData response arrives and parses.
     */
    private JSONObject configJson = null;
    /**
     * Created lazily on the first loadConfigData call and reused by later ones.
     */
    private RequestQueue requestQueue = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Preferences, token and cached banner are read before initView, because initView builds
        // the header from bannerdata and the banner request it triggers sends token.
        View view = inflater.inflate(R.layout.fragment_left,null);
        mContext = getActivity();
        sp = new SharePreHelper(mContext);
        token = sp.getData("oatoken");
        bannerdata = sp.getData("bannerhis");
        opena = new OpenA();
        gson = new Gson();
        // Must run before initView, whose header setup leads to getDeviceList using
        // transitoryRequest and biz.
        initTranBiz();
        initView(view);
        // Fetched at startup so toWifiConfigForResult can find configJson later; a tap before the
        // response lands only gets a toast.
        loadConfigData();
        // Registered once, so an unbind or rename sent while another screen is in front still
        // arrives; onDestroy unregisters it.
        registerBroadcastReceiver();
        return view;
    }

    private void initTranBiz() {
        // 初始化transitoryRequest 与内部的biz
        if (transitoryRequest == null) {
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }

    private void initView(View view) {
        devlist_recyview = (RecyclerView)view.findViewById(R.id.device_list);
        devlist_recyview.setLayoutManager(new LinearLayoutManager(getActivity()));

        dev_list_srl = (SwipeRefreshLayout)view.findViewById(R.id.dev_list_srl);
        dev_list_srl.setColorSchemeResources(
                R.color.theme1, R.color.theme2);
        dev_list_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before fetching because updateDeviceList appends; the config is fetched
                // again as well, replacing configJson when it parses.
                data.clear();
                loadConfigData();
                Log.d(TAG, "getDeviceList 1");
                getDeviceList();
                // The spinner is hidden after a fixed 1500 ms, whether or not the device response
                // has arrived by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dev_list_srl.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        appbar_com_back = (LinearLayout)view.findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);

        left_frag_nodev = (LinearLayout)view.findViewById(R.id.left_frag_nodev);
        left_frag_nodev.setOnClickListener(this);
        // 设备列表
        initDeviceList();
    }

    /**
     * Asks for the current user's devices through the shared request. A non-null payload goes to
     * LHandler as UPDATEDEVLIST for parsing, while a null payload or a failure shows the
     * empty-state view, whose tap leads into network setup.
     */
    private void getDeviceList() {
        Log.d(TAG, "getDeviceList 0");
        try {
            transitoryRequest.setMethod("mtop.openalink.app.core.devices.getbyuser");
            biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                @Override
                public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                    Log.d(TAG, "onSuccess"+transitoryResponse.data);
                    if(transitoryResponse.data!=null) {
                        send2handler(UPDATEDEVLIST, transitoryResponse.data.toString());
                    }else{
                        //左侧提示去绑定界面
                        mDeviceAdapter.notifyDataSetChanged();
                        left_frag_nodev.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                    Log.d(TAG, "onFailed");
                    //左侧提示去绑定界面
                    updateDeviceList(null);
                    left_frag_nodev.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a scanned QR key into a device uuid: the scanqr response data is parsed as
     * AliQrCode and its uuid posted as OPENABINDDEV, which leads to the bind. Keys failing
     * ComHelper.checkPara are dropped without any message.
     */
    private void addNewDeviceByQRCode(String qrkey) {
        if(ComHelper.checkPara(qrkey)) {
            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.user.scanqr");
                transitoryRequest.putParam("qrKey", qrkey);
                // A fresh ALinkBusinessEx sends this call, while the request object is still the
                // shared one.
                ALinkBusinessEx biz = new ALinkBusinessEx();
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        if(transitoryResponse.data!=null){
                            try {
                                AliQrCode aqc = gson.fromJson(transitoryResponse.data.toString(), AliQrCode.class);
                                send2handler(OPENABINDDEV, aqc.getUuid());
                            }catch (Exception e){

                            }
                        }
                    }
                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        Log.d(TAG, "status -- onFailed");
                        ComHelper.subCodeToast(mContext,aError.getSubCode());
                        // openDialog must come before setFigure because it creates the builder sb;
                        // false is the value used on this failure path, true on bind success.
                        openDialog();
                        sb.setFigure(false);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Creates the list and adapter, then builds the header from the cached banner JSON when
     * present, otherwise from one placeholder banner with empty image and link so the carousel has
     * an item. When the header is built the first time, setHeaderView also fires the banner
     * request that leads to the device load.
     */
    private void initDeviceList() {
        data = new ArrayList<>();
        mDeviceAdapter = new DeviceAdapter(mContext,data);
        devlist_recyview.setAdapter(mDeviceAdapter);

        if(ComHelper.checkPara(bannerdata)){
            showHeaderView(bannerdata);
        }else {
            List<OpenABanner> oabdata = new ArrayList<>();
            OpenABanner oab = new OpenABanner();
            oab.setImgurl("");
            oab.setLinkurl("");
            oabdata.add(oab);
            setHeaderView(oabdata);
        }
    }

    /**
     * Requests banners with the stored token. Success posts the JSON as UPDATEHEADERIMG, whose
     * handler redraws the header and then loads devices; failure loads devices directly, so the
     * list is requested whichever way the banner call ends.
     */
    private void getHeaderImgAndSetHeaderView() {
        opena.getBanners(new FogCallBack() {
            @Override
            public void onSuccess(String message) {
                Log.d(TAG, message);
                send2handler(UPDATEHEADERIMG,message);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, message);
                Log.d(TAG, "getDeviceList 2");
                getDeviceList();
            }
        }, token);
    }

    /**
     * Maps each DevUserInfo in the response's message data to an OpenABanner, taking the scroll
     * picture as image and the scroll jump as link; two entries, for example, give a two-page
     * carousel.
     */
    private void showHeaderView(String data) {
        if(ComHelper.checkPara(data)){
            try {
                OpenaResponse or = gson.fromJson(data, OpenaResponse.class);
                ArrayList<DevUserInfo> odh = or.getMessage().getData();
                List<OpenABanner> oabdata = new ArrayList<>();
                for (int i = 0; i < odh.size(); i++) {
                    OpenABanner oab = new OpenABanner();
                    oab.setImgurl(odh.get(i).getScroll_picture());
                    oab.setLinkurl(odh.get(i).getScroll_jump());
                    oabdata.add(oab);
                }
                // setHeaderView runs once, after the loop has built the whole list, an empty one
                // too. Any parse error is swallowed and leaves the header as it was.
                //最后一次申请轮播图片,才进行设置
                setHeaderView(oabdata);
                Log.d(TAG, "getDeviceList 3");
                // Writes to preferences only when the response differs from the held copy, and
                // keeps the field in step, so the next start can draw the header before the
                // network answers.
                if(!bannerdata.equals(data)){
                    bannerdata = data;
                    sp.addData("bannerhis",data);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * The first call inflates the header, installs the carousel, adds the footer and requests
     * fresh banners; later calls only swap the carousel adapter, so left_frag_rollview must
     * already exist once NEED_INITHEADER is false.
     */
    private void setHeaderView(List<OpenABanner> oabdata) {
        if(NEED_INITHEADER) {
            // Cleared before the banner request so the UPDATEHEADERIMG path back through
            // showHeaderView takes the else branch instead of adding a second header.
            NEED_INITHEADER = false;
            View header = LayoutInflater.from(mContext).inflate(R.layout.header_fragment_left, devlist_recyview, false);
            left_frag_rollview = (RollPagerView) header.findViewById(R.id.left_frag_rollview);
            left_frag_rollview.setAdapter(new RollviewAdapter(mContext, oabdata));
            mDeviceAdapter.setHeaderView(header);
            setFooterView();
            getHeaderImgAndSetHeaderView();
        }else{
            left_frag_rollview.setAdapter(new RollviewAdapter(mContext, oabdata));
        }
    }

    private void setFooterView() {
        View footer = LayoutInflater.from(mContext).inflate(R.layout.footer_fragment_left, devlist_recyview, false);
        foot_left_loadmore = (TextView)footer.findViewById(R.id.foot_left_loadmore);
        // Called only after foot_left_loadmore is found, since updateFooter writes to it.
        updateFooter(CANLOADMORE);
        foot_left_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while CANLOADMORE is false; otherwise reloads config and devices and
                // hides the spinner after 1500 ms.
                if(CANLOADMORE){
                    loadConfigData();
                    Log.d(TAG, "getDeviceList 5");
                    getDeviceList();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dev_list_srl.setRefreshing(false);
                        }
                    }, 1500);
                }
            }
        });
        mDeviceAdapter.setFooterView(footer);
    }

    private void updateFooter(boolean isshow){
        if(isshow){
            foot_left_loadmore.setText("加载更多");
        }else{
            foot_left_loadmore.setText("");
        }
    }

    /**
     * Appends one DeviceInfo per AliDeviceInfo, with the name chosen by
     * AliDataHelper.checkDeviceName, and notifies the adapter once after the last item: for three
     * devices the notify happens at i == 2. A null or empty list changes nothing, and the
     * empty-state view is hidden only when at least one device arrives.
     */
    private void updateDeviceList(ArrayList<AliDeviceInfo> deviceList) {
        if(deviceList!=null) {
            try {
                int size = deviceList.size();
                if (size > 0) {
                    left_frag_nodev.setVisibility(View.GONE);
                    devlist_recyview.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < size; i++) {
                    DeviceInfo di = new DeviceInfo();
                    di.setName(AliDataHelper.checkDeviceName(deviceList.get(i)));
                    di.setId(deviceList.get(i).getUuid());
                    di.setMac(deviceList.get(i).getMac());
                    di.setImgurl(deviceList.get(i).getThumbnail());
                    data.add(di);
                    if (i == size - 1) {
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One listener serves the toolbar button, both popup menu items and the empty-state view; the
     * menu items exist only inside the popup, so mPopupWindow has been created by the time they
     * dismiss it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.appbar_com_back:
                setPopupWindowView();
                break;
            case R.id.menu_item1:
                Log.d(TAG, "扫一扫");
                showCamera();
                mPopupWindow.dismiss();
                break;
            case R.id.left_frag_nodev:
              // Tapping the empty-state view goes to network setup through the same permission
              // check as the second menu item.
              checkFilePermission();
                break;
            case R.id.menu_item2:
                checkFilePermission();
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on every tap of the toolbar button, places it by PopupWindowUtil relative
     * to appbar_com_back, and dims the activity window to 0.8 alpha until it is dismissed.
     */
    private void setPopupWindowView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_content_layout, null);
        contentView.findViewById(R.id.menu_item1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(this);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        setBackgroundAlpha(0.8f);
        mPopupWindow.setFocusable(true);
        int [] windowPos = PopupWindowUtil.calculatePopWindowPos(appbar_com_back, contentView);//计算 PopupWindow 的弹出位置的帮助方法
        int xOff = DisplayUtils.dp2pxs(getContext(), 6);//可以自己调整偏移
        int yOff = DisplayUtils.dp2pxs(getContext(),4);//可以自己调整偏移
        // Moves the computed point 6 dp to the left and 4 dp down before showing.
        windowPos[0] -= xOff;
        windowPos[1] += yOff;
        mPopupWindow.showAtLocation(appbar_com_back
                ,Gravity.TOP|Gravity.START
                , windowPos[0], windowPos[1]);

        // Restores full window alpha so the dimming from setBackgroundAlpha(0.8f) ends with the
        // popup.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);

            }
        });

    }

    /**
     * Fetches the remote config JSON with Volley and stores the parsed object in configJson; a
     * parse error is only logged and a network error is ignored, leaving any earlier configJson in
     * place.
     */
    private void loadConfigData() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        String url = "https://gaic.alicdn.com/tms/boneDemoConfig.json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            configJson = JSON.parseObject(response);
                        } catch (Exception e) {
                            ALog.e(TAG, "error = " + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * configJson is filled asynchronously by loadConfigData. Until that response has been parsed, or
     * if it has no deviceConfigURL, the user only gets a toast and may retry.
     */
    private void toWifiConfigForResult() {
        //跳入配网界面
        if(configJson == null || TextUtils.isEmpty(configJson.getString("deviceConfigURL"))) {
            //提示此时无法配网，等配置文件加载完毕后重试
            Toast.makeText(mContext, ComHelper.getStringRes(mContext,R.string.BONEKIT_CONFIG), Toast.LENGTH_SHORT).show();
            return;
        }
        // onActivityResult handles the result of this page under REQUEST_CODE_ADD_DEVICE and reads
        // its uuid and model extras.
        String url = configJson.getString("deviceConfigURL");
        ARouter.navigateForResult(mContext, url,REQUEST_CODE_ADD_DEVICE);
    }

    /**
     * Changes the alpha of the host activity's whole window; it calls getActivity(), so the
     * fragment must be attached.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Opens the QR scanner only when the camera permission is held; otherwise it requests it, and
     * on grant onRequestPermissionsResult calls this method again so the scanner opens then.
     */
    public void showCamera() {

        Log.i(TAG,"检查权限是否被受理！");
        // 在合适的位置请求权限
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            //无权限,申请权限
            requestCameraPermission();
        } else {
            //权限已经被赋予
            Log.i(TAG,"相机权限已经被受理，开始预览相机！");
            Intent openCameraIntent = new Intent(mContext,
                    CaptureActivity.class);
            startActivityForResult(openCameraIntent, OPENCAMERA);
        }
    }

    /**
     * Network setup is gated on the write-storage permission; on grant onRequestPermissionsResult
     * calls this again, which then reaches toWifiConfigForResult.
     */
    private void checkFilePermission() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 未持有写文件权限
            requestFilePermission();
        } else {
            toWifiConfigForResult();
        }
    }

    private void requestCameraPermission() {
        Log.i(TAG,"相机权限未被授予，需要申请！");
        // When a rationale should be shown, the request waits until the user presses the Snackbar
        // action; the indefinite Snackbar stays up until then.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)) {
            //权限申请说明
            Log.i(TAG,"申请权限说明！");
            Snackbar.make(dev_list_srl, R.string.CAMERA_PERMISSION,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.CAMERA_PERMISSION_OK,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 申请相机权限
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        }
                    }).show();
        } else {
            // 直接申请相机权限
           requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    /**
     * Same flow as requestCameraPermission, for write storage with REQUEST_CODE as the request
     * code.
     */
    private void requestFilePermission() {
        // 申请写文件权限
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show an explanation to the user, then request the permission
            // once the user confirms.
            Snackbar.make(dev_list_srl, R.string.FILE_PERMISSION,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE);
                        }
                    }).show();
        } else {
            // No explanation needed, we can request the permission.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE);
        }
    }

    /**
     * Creates a new builder each time and shows its dialog; callers set the figure on sb
     * afterwards, so sb refers to the dialog shown last.
     */
    private void openDialog() {
        sb = new SuccessDialog.Builder(mContext);
        sb.create().show();
    }

    /**
     * Wraps a code and a string payload into a Message for LHandler, so results from SDK callbacks
     * are handled on the Looper of the thread that constructed the fragment.
     */
    private void send2handler(int tag,String message){
        Message msg = new Message();
        msg.what = tag;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }

    /**
     * Dispatches on msg.what: UPDATEDEVLIST parses a JSON array of AliDeviceInfo and appends it,
     * BINDBYQRCODE resolves a scanned key, OPENABINDDEV binds a uuid for the oauser account with
     * ISADMIN, and UPDATEHEADERIMG redraws banners and then loads devices.
     */
    Handler LHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==FRESHTHISPAGE) {
            } else if (msg.what==UPDATEDEVLIST) {
                if(ComHelper.checkPara(msg.obj.toString())){
                    //收到数据,对列表进行更新
                    try{
                        Type type = new TypeToken<ArrayList<AliDeviceInfo>>() {}.getType();
                        ArrayList<AliDeviceInfo> alidevlists = gson.fromJson(msg.obj.toString(), type);
                        updateDeviceList(alidevlists);
                    }catch(Exception e){e.printStackTrace();}
                }
            } else if (msg.what==BINDBYQRCODE) {
                addNewDeviceByQRCode(msg.obj.toString());
            } else if (msg.what == UPDATETHEVIEW){
                // The payload picks the dialog: bind success posts an empty string, so the success
                // dialog appears, while broadcasts post "1" and only reload; either way data is
                // cleared first because updateDeviceList appends.
                if(!msg.obj.toString().equals("1")){
                    openDialog();
                    sb.setFigure(true);
                }
                data.clear();
                Log.d(TAG, "getDeviceList 6");
                getDeviceList();
            } else if(msg.what == OPENABINDDEV){
                // Bind success posts UPDATETHEVIEW with an empty payload; a failure is only
                // logged, so the list stays as it was.
                OpenA opena = new OpenA();
                opena.openaBindDevice(sp.getData("oauser"), msg.obj.toString(), ISADMIN, new FogCallBack() {
                    @Override
                    public void onSuccess(String message) {
                        send2handler(UPDATETHEVIEW,"");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        Log.d(TAG, message);
                    }
                }, sp.getData("oatoken"));
            }else if(msg.what == UPDATEHEADERIMG){
                //接口返回图片
                showHeaderView(msg.obj.toString());
                // Loads devices after the banners are redrawn; when the banner request succeeds
                // this is the first device load.
                getDeviceList();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the result is OK and carries extras. A scan sets ISADMIN false and posts
        // the scanned text as BINDBYQRCODE; network setup sets ISADMIN true and posts the returned
        // uuid straight to OPENABINDDEV, skipping the QR lookup.
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描及配网结果
         */
        Bundle bundle = null;
        if (data != null)
            bundle = data.getExtras();
        if (Activity.RESULT_OK == resultCode && bundle != null) {
            if (OPENCAMERA == requestCode) {
                ISADMIN = false;
                String scanResult = bundle.getString("result");
                Log.d(TAG, scanResult);
                send2handler(BINDBYQRCODE,scanResult);
            } else if (REQUEST_CODE_ADD_DEVICE == requestCode) {
                ISADMIN = true;
                String uuid = data.getStringExtra("uuid");
                String model = data.getStringExtra("model");
                Log.d(TAG, "配网成功:uuid = " + uuid + " model = " + model);
                send2handler(OPENABINDDEV,uuid);
            }
        }
    }
    private void registerBroadcastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("unbind");
        myIntentFilter.addAction("needrefresh");
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Both actions lead to the same reload; the payload "1" keeps LHandler from showing the
     * success dialog.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("unbind")||
                    action.equals("needrefresh")) {
                send2handler(UPDATETHEVIEW,"1");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each grant re-enters the method that asked, so the original action continues; a denial,
        // or a result array of any length other than one, only shows a Snackbar. Other codes go to
        // the superclass.
        if (requestCode == REQUEST_CAMERA) {
            // 判断请求是否通过
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //请求通过
                Snackbar.make(dev_list_srl, R.string.CAMERA_PERMISSION_OPEN,
                        Snackbar.LENGTH_SHORT).show();
                showCamera();
            } else {
                // 请求被拒绝
                Snackbar.make(dev_list_srl, R.string.CAMERA_PERMISSION_REFUSE,
                        Snackbar.LENGTH_SHORT).show();
            }

        }else if(requestCode == REQUEST_CODE){
            // 判断请求是否通过
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //请求通过
                Snackbar.make(dev_list_srl, R.string.FILE_PERMISSION_OPEN,
                        Snackbar.LENGTH_SHORT).show();
                checkFilePermission();
            } else {
                // 请求被拒绝
                Snackbar.make(dev_list_srl, R.string.FILE_PERMISSION_REFUSE,
                        Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
