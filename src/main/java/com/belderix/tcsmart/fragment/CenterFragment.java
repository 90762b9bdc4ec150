/*
 * Shows a paged history of push messages fetched through OpenA, plus a popup list of the user's
 * devices fetched through the ALink cloud request. Both network callbacks hand their raw JSON to
 * LHandler through send2handler, which parses it and then updates the history adapter or rebuilds
 * the popup list. START_NO is the shared page counter: it is reset to 0 before any reload, read to
 * choose between replacing and appending rows, and advanced for each page that arrives. The
 * device-id-to-name map filled from the device list, or from a rename broadcast, supplies the
 * names shown on history rows.
 */
package com.belderix.tcsmart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.bean.AliDeviceInfo;
import com.belderix.tcsmart.bean.child.OpenaPushMessage;
import com.belderix.tcsmart.bean.child.values.OPushMessageList;
import com.belderix.tcsmart.drawview.DisplayUtils;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.PopupWindowUtil;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.belderix.tcsmart.viewholder.adapters.PopAdapter;
import com.belderix.tcsmart.viewholder.adapters.PushHistoryAdapter;
import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.interfaces.OnItemClickListener;
import com.othershe.baseadapter.interfaces.OnLoadMoreListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterFragment extends Fragment implements View.OnClickListener{

    /**
     * Log tag for every Log.d call here.
     */
    public String TAG="---center---";
    /**
     * Read from the "msgnow" preference and passed as the filter on every normal history request.
     */
    public String uuid="";
    private TextView app_bar_title ;
    private RecyclerView pushhis_rv;
    private SwipeRefreshLayout frag_center_srl ;
   /**
    * Label of the popup's first row; it stays empty until onCreateView loads the string resource.
    */
   private String ALL ="";
    private String devlist =null;
    private ALinkBusinessEx biz;//for cloud
    /**
     * Shared with PushHistoryAdapter, so the method set in getDeviceList is also the method on the
     * request object the adapter holds.
     */
    private TransitoryRequest transitoryRequest = null;
    private MainTabActivity mContext;
    public SharePreHelper sph;
    public PopupWindow mPopupWindow;
    private LinearLayout pushis_filter;
    private RecyclerView pop_dev_list;
    ArrayList<Map<String, Object>> mPopList;
    View view;
    private String token;
    private OpenA opena;
    View reloadLayout, reload_btn, reload_cycle;
    boolean RELOADBTN = false;
    /**
     * Row count of the latest non-empty page; loadMore compares it to LIMIT to tell whether
     * another page can exist.
     */
    int THIS_TIME_SIZE = 0;
    /**
     * Number of pages received since the last reset. Requests ask for page START_NO + 1, and 0
     * means the next response replaces the list instead of appending.
     */
    public int START_NO = 0;
    int LIMIT = 20;
    /**
     * Set by the rename broadcast so that the next onResume reloads from page 1; cleared after
     * that reload.
     */
    boolean RESUMETAG = false;
    /**
     * Message codes for LHandler: replace the history, append a history page, and rebuild the
     * device popup.
     */
    int UPDATE_HIS_LIST = 1;
    int MORE_HIS_LIST = 2;
    int UPDATE_DEV_LIST = 3;
    /**
     * Times of the last two taps on the title bar, used to detect a double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    public PushHistoryAdapter mAdapter;

    /**
     * Device id to display name. It is replaced on every device-list update, so a name added by a
     * broadcast lasts only until the next refresh.
     */
    Map<String,String> namemap;
    protected List<Map<String, Object>> pushhis_list;
    /**
     * Screen position for the filter popup, computed once in initPopupMenu and reused on every
     * show.
     */
    int [] windowPos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ALink request objects must exist before initView, because initAdapter passes them to
        // PushHistoryAdapter. initView must run before the first fetches, because their results go
        // to mAdapter and pop_dev_list.
        view = inflater.inflate(R.layout.fragment_center, null);
        sph = new SharePreHelper(getContext());
        // The host activity must be a MainTabActivity, or this cast throws.
        mContext = ((MainTabActivity) getActivity());
        uuid =sph.getData("msgnow");
        devlist =sph.getData("devlist");
        token = sph.getData("oatoken");
        initTranBiz();
        opena = new OpenA();
        initView(view);
        getMessageList(uuid);

        getDeviceList();
        ALL = ComHelper.getStringRes(mContext, R.string.all);
        // Registered once, so a rename sent while another screen is in front still arrives;
        // onDestroy unregisters it.
        registerBroadcastReceiver();
        return view;
    }

    /**
     * Creates the request and business objects only on the first call, so the adapter and
     * getDeviceList share one pair.
     */
    private void initTranBiz() {
       if(transitoryRequest ==null){
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }

    private void initView(View view) {

        app_bar_title =(TextView)view.findViewById(R.id.app_bar_hair_devtitle_tv);
        app_bar_title.setOnClickListener(this);

        //list
        pushhis_rv =(RecyclerView)view.findViewById(R.id.pushhis_rv);
        pushhis_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        pushhis_rv.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        frag_center_srl=(SwipeRefreshLayout)view.findViewById(R.id.frag_center_srl);
        frag_center_srl.setColorSchemeResources(R.color.theme1, R.color.theme2);
        // Pull-to-refresh clears the adapter and asks for page 1 again. The spinner is hidden
        // after a fixed 1500 ms, whether or not the response has arrived by then.
        frag_center_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.reset();
                START_NO = 0;
                getMessageList(uuid);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        frag_center_srl.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        pushis_filter=(LinearLayout)view.findViewById(R.id.pushis_filter);
        pushis_filter.setOnClickListener(this);
        initPopupMenu();
        initAdapter();
    }

    private void initAdapter() {

        mAdapter = new PushHistoryAdapter(mContext, null, true,transitoryRequest,biz);

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_layout_empty, (ViewGroup) pushhis_rv.getParent(), false);
        reloadLayout = LayoutInflater.from(mContext).inflate(R.layout.view_layout_reload, (ViewGroup) pushhis_rv.getParent(), false);
        reload_btn = reloadLayout.findViewById(R.id.reload_btn);
        reload_cycle = reloadLayout.findViewById(R.id.reload_cycle);
        // Swaps the retry button for a spinner and sets RELOADBTN, so showReloadView puts the
        // button back if the retry also returns nothing.
        reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload_btn.setVisibility(View.GONE);
                reload_cycle.setVisibility(View.VISIBLE);
                RELOADBTN = true;
                START_NO = 0;
                getMessageList(uuid);
            }
        });
        mAdapter.setEmptyView(emptyView);
        mAdapter.setLoadingView(R.layout.view_layout_loading);
        mAdapter.setLoadFailedView(R.layout.view_layout_failure);
        mAdapter.setLoadEndView(R.layout.view_layout_end);
        // Called by the adapter when the user scrolls to the end of the list.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                loadMore();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener<Map<String, Object>>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, Map<String, Object> data, int position) {
                Toast.makeText(mContext, data.get(Constants.KEY_MSG).toString(), Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pushhis_rv.setLayoutManager(layoutManager);
        pushhis_rv.setAdapter(mAdapter);

    }

    /**
     * Turns one parsed page into row maps of name, time, content and device id. The page replaces
     * the rows when messagetype is UPDATE_HIS_LIST and is appended when it is MORE_HIS_LIST. Any
     * exception here is swallowed without feedback.
     */
    private void updatehislist(OpenaPushMessage pushmessage,int messagetype) {

        try {
            if (pushmessage.getMessage().getTotal() > 0) {
                pushhis_list = new ArrayList<>();
                // This counts pages received; the next request asks for page START_NO + 1. A
                // value of 0 means nothing has loaded yet.
                START_NO++;
                ArrayList<OPushMessageList> opml = pushmessage.getMessage().getData();
                THIS_TIME_SIZE = opml.size();

                if (opml.size() > 0) {
                    for (int i = 0; i < opml.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        // Resolves the name through namemap, so rows only show real names once the
                        // device list or a rename broadcast has filled it.
                        map.put(Constants.KEY_NAME, checkDeviceName(opml.get(i).getDevice_id()));
                        map.put(Constants.KEY_TIME, opml.get(i).getTimestamp());
                        map.put(Constants.KEY_MSG, opml.get(i).getPush_content());
                        map.put(Constants.KEY_ID,opml.get(i).getDevice_id());
                        pushhis_list.add(i, map);
                    }
                    if (messagetype == UPDATE_HIS_LIST) {
                        mAdapter.setNewData(pushhis_list);
                    } else if (messagetype == MORE_HIS_LIST) {
                        mAdapter.setLoadMoreData(pushhis_list);
                    }
                } else {
                    // The server reported a positive total but sent no rows, so paging stops here.
                    mAdapter.loadEnd();
                }
            } else {
                if (START_NO == 0) {//暂无推送
                    showReloadView();
                } else {//请求异常
                    // Total is 0 after pages have already loaded: the counter is reset and page 1
                    // is requested with a null filter instead of the stored uuid.
                    START_NO = 0;
                    getMessageList(null);
                }
            }
        } catch(Exception e){
        }

    }

    /**
     * Puts the reload layout into the adapter. Only after a retry-button click does it bring the
     * button back, 1500 ms later, in place of the spinner.
     */
    private void showReloadView(){
        mAdapter.setReloadView(reloadLayout);
        if (RELOADBTN) {
            new Handler().postDelayed(new Runnable() {
                public void run(){
                    reload_cycle.setVisibility(View.GONE);
                    reload_btn.setVisibility(View.VISIBLE);
                }
            }, 1500);
        }
    }

    /**
     * Example: with LIMIT 20, a first page of 20 rows sets START_NO to 1, so this call requests
     * page 2. If page 2 returns 7 rows, the next call ends loading without another request.
     */
    private void loadMore() {
        Log.d(TAG, "上次获取了" + THIS_TIME_SIZE);
        if (THIS_TIME_SIZE < LIMIT) {
            mAdapter.loadEnd();
        }else {
            getMessageList(uuid);
        }
    }


  /**
   * The parameter hides the uuid field, so callers pick the filter. START_NO is read when the
   * response arrives, not when the request is sent, to decide whether it replaces or appends.
   * Failures are only logged.
   */
  public void getMessageList(String uuid){

        opena.getMessageList(uuid, START_NO + 1, new FogCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG,response);
                if(START_NO ==0){
                    send2handler(UPDATE_HIS_LIST,response);
                }else{
                    send2handler(MORE_HIS_LIST,response);
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG,msg);
            }
        },token);


    }

    /**
     * Falls back to the dev_name string resource when ComHelper.checkPara rejects the stored name,
     * or when the lookup throws, for example before namemap exists.
     */
    private String checkDeviceName(String uuid){
        String s ="";
        try {
            if(ComHelper.checkPara(namemap.get(uuid))){
                s =namemap.get(uuid);
            }else{
               s = ComHelper.getStringRes(mContext, R.string.dev_name);
            }
        }catch (Exception e){
            s = ComHelper.getStringRes(mContext, R.string.dev_name);
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_bar_hair_devtitle_tv:
                // double tap on the title scrolls the list back to the top
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    pushhis_rv.scrollToPosition(0);
                }
                break;
            case R.id.pushis_filter:

                // Refreshes the device list each time the popup opens. The popup shows right away
                // with the current rows, and the adapter is replaced when the response arrives.
                getDeviceList();
                // Dims the whole activity window while the popup is open; the dismiss listener
                // restores it.
                setBackgroundAlpha(0.8f);
                mPopupWindow.showAtLocation(pushis_filter, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
                break;
            default:
                break;
        }
    }
//================pop part=================
    private void initPopupMenu() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_layout, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        // The position is taken from the filter view and the popup content when this runs, then
        // shifted 4 dp left and 74 dp down. Later layout changes do not move it.
        windowPos = PopupWindowUtil.calculatePopWindowPos(pushis_filter, contentView);
        int xOff = DisplayUtils.dp2pxs(getContext(),4);
        int yOff = DisplayUtils.dp2pxs(getContext(),74);
        windowPos[0] -= xOff;
        windowPos[1] += yOff;

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化为原来的颜色
                setBackgroundAlpha(1f);
            }
        });

        pop_dev_list = (RecyclerView)contentView.findViewById(R.id.pop_dev_list);
        pop_dev_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        initPopAdapter();
    }

    /**
     * Sets up the popup with only the "all" row, whose empty id stands for no device filter. It
     * also creates namemap, so name lookups work before any device list arrives.
     */
    private void initPopAdapter(){

        mPopList = new ArrayList<>();
        namemap =new HashMap<>();
        Map<String, Object> maptmp = new HashMap<>();  //all
        maptmp.put(Constants.KEY_ALARMNAME, ALL);
        maptmp.put(Constants.KEY_ID, "");
        mPopList.add(0, maptmp);

        pop_dev_list.setAdapter(new PopAdapter(mPopList,this));
    }

    /**
     * Rebuilds the popup rows from the device-list JSON: the "all" row at index 0, then each
     * device at i + 1, adding each id and name to a new namemap. If parsing fails, the old adapter
     * stays on screen while namemap holds only the entries added before the failure.
     */
    private void updatePopAdapter(String data){

        mPopList = new ArrayList<>();
        namemap =new HashMap<>();
        Map<String, Object> maptmp = new HashMap<>();  //all
        maptmp.put(Constants.KEY_ALARMNAME, ALL);
        maptmp.put(Constants.KEY_ID, "");
        mPopList.add(0, maptmp);

        if(ComHelper.checkPara(data)){
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<AliDeviceInfo>>(){}.getType();
                ArrayList<AliDeviceInfo> alidevlists= gson.fromJson(data, type);
                for (int i = 0; i < alidevlists.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    String devname = ComHelper.checkDeviceName(alidevlists.get(i));
                    String  devid =alidevlists.get(i).getUuid();
                    map.put(Constants.KEY_ALARMNAME, devname);
                    map.put(Constants.KEY_ID,devid);
                    mPopList.add(i+1, map);
                    namemap.put(devid,devname);
                }
                pop_dev_list.setAdapter(new PopAdapter(mPopList,this));
            }catch (Exception e){ }
        }else{
            pop_dev_list.setAdapter(new PopAdapter(mPopList,this));
        }
    }

     /**
      * Changes the alpha of the host activity's whole window, not only this fragment's view.
      */
     public void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Both callbacks report through UPDATE_DEV_LIST. A null payload or a failed request sends an
     * empty string, which leaves the popup with only the "all" row.
     */
    private void getDeviceList(){
        try {
            transitoryRequest.setMethod("mtop.openalink.app.core.devices.getbyuser");
            biz.request(transitoryRequest,new ALinkBusinessEx.IListener() {
                @Override
                public void onSuccess(TransitoryRequest request, TransitoryResponse response) {
                    Log.d(TAG,"onSuccess"+response.data);
                    if ( response.data != null){
                        send2handler(UPDATE_DEV_LIST, response.data.toString());
                    }else {
                        send2handler(UPDATE_DEV_LIST, "");
                    }

                }
                @Override
                public void onFailed(TransitoryRequest transitoryRequest, AError error) {
                    Log.d(TAG,"onFailed");
                    send2handler(UPDATE_DEV_LIST, "");

                }
            });
        }catch (Exception e){ e.printStackTrace();}}

    /**
     * Created as a field with no explicit Looper, so it delivers on the thread that constructed
     * the fragment. Network callbacks reach the views only through it.
     */
    Handler LHandler = new Handler() {
        public void handleMessage(Message msg) {
            //=====================
            if (msg.what == UPDATE_HIS_LIST || msg.what == MORE_HIS_LIST) {

                // Empty payloads are dropped. JSON that does not parse into OpenaPushMessage shows
                // the reload view and opens LoginActivity.
                if(ComHelper.checkPara(msg.obj.toString())){
                    Gson gson = new Gson();
                    try {
                        OpenaPushMessage pushmessage = gson.fromJson(msg.obj.toString(), OpenaPushMessage.class);
                        updatehislist(pushmessage, msg.what);
                    } catch (Exception e) {
                        showReloadView();
                        //token失效 跳登陆
                        mContext.startActivity(new Intent(mContext,LoginActivity.class));
                    }
                }
                //=========================
            }else if(msg.what == UPDATE_DEV_LIST){
                if(ComHelper.checkPara(msg.obj.toString())){
                    updatePopAdapter(msg.obj.toString());
                }else{
                    updatePopAdapter(null);
                }
            }
        }
    };


    /**
     * Wraps a code and a payload string in a Message, so every network result is handled in order
     * on LHandler's thread.
     */
    private void send2handler(int code, String message) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }

    //注册重名广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("needrefresh")) {
                RESUMETAG =true;
                //只是设备名改变时 强制
                String devid = intent.getStringExtra("uuid");
                String devname = intent.getStringExtra("devicename");
                namemap.put(devid,devname);
                onResume();
            }
        }
    };
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("devaddnameuuid");
        myIntentFilter.addAction("needrefresh");
        getContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    //===================================life

    @Override
    public void onResume() {
        super.onResume();
        // Ordinary resumes keep the loaded list. Only a pending rename forces a reset and reload
        // from page 1.
        if(RESUMETAG){
            mAdapter.reset();
            START_NO = 0;
            getMessageList(uuid);
            RESUMETAG =false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mBroadcastReceiver!=null){
            // Unregisters through getContext(), the same context that registered the receiver in
            // onCreateView.
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

}
