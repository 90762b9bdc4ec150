/*
 * Shows and edits the signed-in user's profile on one tab: the nickname, a masked phone number and
 * the avatar. On view creation it asks OpenA for the profile with the token stored under
 * "oatoken". If that fails, it falls back to the nickname, avatar and account name cached in
 * SharePreHelper. A new avatar can come from the gallery or the camera; it passes a permission
 * check, a system crop into tmppath, a 200x200 downscale, a background upload and finally
 * setUserInfo. Network and upload results reach the views through send2handler and LHandler.
 * Logout clears the cached session keys, opens LoginActivity and finishes the host after 1.5 s.
 */
package com.belderix.tcsmart.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.opena.sdk.helper.UserInfoParam;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.activity.AboutActivity;
import com.belderix.tcsmart.activity.FeedBackActivity;
import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.activity.LoginVerCodeActivity;
import com.belderix.tcsmart.activity.PushMessageSwitchActivity;
import com.belderix.tcsmart.bean.OpenaCode;
import com.belderix.tcsmart.bean.OpenaResponse;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.belderix.tcsmart.helper.imageutils.UpdateImage;

import java.io.File;

/**
 * The fragment is the click listener for its own views and for the items of both dialogs, so
 * onClick tells them apart by view id alone.
 */
public class RightFragment extends Fragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request codes for startActivityForResult; onActivityResult checks them in turn, so they must
     * stay distinct from one another and from CROP_CODE.
     */
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200; // 本地获取照片请求码
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100; // 拍照获取照片请求码
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it to retry the
     * album path.
     */
    private static final int REQUEST_CODE = 201;
    /**
     * Request code of the crop activity; only a RESULT_OK under this code leads to uploadImg.
     */
    private static final int CROP_CODE = 202;
    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it to retry the
     * camera path.
     */
    private static final int REQUEST_CAMERA = 203;

    private TextView frag_right_psw;
    /**
     * Host activity, cast in onCreateView; it is null before then, so click and handler paths that
     * use it need the view to exist.
     */
    private MainTabActivity mContext;
    private LinearLayout feag_login_feedback;
    private LinearLayout feag_login_about;
    private LinearLayout feag_login_pushmsg;
    private LinearLayout frag_login;
    private LinearLayout avatar_album_ll;
    private LinearLayout avatar_crame_ll;
    private LinearLayout avatar_cancel_ll;
    private LinearLayout logout_btn;
    private Dialog check_dialog;
    private Dialog avatarDialog;
    private ImageView frag_login_edit;
    private EditText frag_login_nickname;
    private ImageView frag_login_avatar;
    private String uuid;
    /**
     * Read once in onCreateView and passed to every OpenA call and to the avatar upload; a token
     * stored later is not seen until the view is created again.
     */
    private String token;
    private SharePreHelper sp;
    private View avatarInflate;
    private View check_Inflate;
    private TextView frag_login_phone;
    private OpenA opena;

    private TextView checklogout_cancle_tv;
    private TextView checklogout_ok_tv;
    private SwipeRefreshLayout userinfo_srl;
    /**
     * Last nickname the fragment accepted. UPDATE_NICK compares the edited text with it and
     * restores it when the input is empty.
     */
    private String nickname;

    /**
     * Builder of the progress dialog from openDialog; it stays null until the first nickname
     * commit, and setUserInfo callbacks report success or failure to it only when set.
     */
    private SuccessDialog.Builder sb;

    /**
     * Handler codes; handleMessage tests Constants.UPLOADIMG first, so a code equal to it would
     * never reach its own branch.
     */
    private static final int UPDATEVIEW = 2;
    private static final int UPDATEIMG = 3;
    private static final int UPDATE_NICK = 4;
    private static final int UPDATENAME = 5;
    private static final int LOGOUT = 7;

    private String TAG = "---rightfrag---";
    /**
     * True while the nickname field has focus; the focus listener writes it and the host's
     * hide-keyboard callback reads it.
     */
    boolean FOCUS_TAG = false;
    /**
     * File the crop writes and uploadImg reads. onActivityResult sets it before each crop starts.
     */
    private String tmppath = null;
    /**
     * Camera output file and its absolute path, set in getAvatarByPhoto and read when the capture
     * result returns.
     */
    File outfiltmp;
    String picFileFullName;



    /**
     * Bound to the looper of the thread that creates the fragment. Network and upload callbacks
     * post here, so view updates run on that thread. Constants.UPLOADIMG is the upload result, and
     * the rest are the named constants above.
     */
    Handler LHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // The upload result is the avatar URL. Passing null as the nickname makes setUserInfo
            // send only the avatar.
            if(msg.what == Constants.UPLOADIMG){
                updateUserInfo(null,msg.obj.toString());
            }else if(msg.what == UPDATEVIEW){
                // "0" is the marker that getUserInfo's failure path posts; it selects the cached
                // profile instead of parsing a response.
                if(msg.obj.toString().equals("0")){
                    initThisView();
                }else{
                    updateView(msg.obj.toString());
                }
            }else if(msg.what == UPDATEIMG){
                String imgurl = msg.obj.toString();
                Log.d(TAG,"开始更新这个图片了 + " +imgurl);
                // Runs only after the server accepted the new avatar URL; the placeholder shows
                // the default head while the image loads.
                Glide.with(mContext)
                        .load(imgurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.personal_center_head)
                        .into(frag_login_avatar);
            }else if(msg.what == UPDATE_NICK){
                // Commits the edited nickname; the hide-keyboard callback posts this. Text is
                // trimmed, so "  Tom " becomes "Tom". Unchanged text sends nothing and opens no
                // dialog; text that fails checkPara restores the old nickname and shows a toast.
                String nicknametmp = frag_login_nickname.getText().toString().trim();
                    if(ComHelper.checkPara(nicknametmp)){
                        if(!nicknametmp.equals(nickname)){
                            openDialog();
                            updateUserInfo(nicknametmp,null);
                        }
                    }else{
                        frag_login_nickname.setText(nickname);
                        Toast.makeText(mContext, ComHelper.getStringRes(mContext,R.string.nickname_empty), Toast.LENGTH_SHORT).show();
                    }
            }else if(msg.what == UPDATENAME){
                // Posted only after setUserInfo succeeded, so the accepted nickname moves forward
                // only then. The "avatarchange" broadcast carries the name without an image URL.
                nickname = msg.obj.toString();
                sendAvatarBroadcast(msg.obj.toString(),null);
            }else if(msg.what == LOGOUT){
                // Starts the login screen first, then finishes the host 1500 ms later from a
                // Handler created on this same thread.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getActivity().finish();
                    }
                }, 1500);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent means the root's layout_ attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_right,null);
        // The cast requires the host to be a MainTabActivity; any other host throws
        // ClassCastException here.
        mContext = (MainTabActivity)getActivity();
        sp = new SharePreHelper(mContext);
        token = sp.getData("oatoken");
        opena = new OpenA();
        initView(view);
        // Called after initView because both response paths write into the views it finds.
        getUserInfo();
        return view;
    }

    /**
     * Finds the views, wires clicks, and leaves the nickname read-only until the edit icon is
     * tapped.
     */
    private void initView(View view) {

        frag_login = (LinearLayout) view.findViewById(R.id.frag_login);
        frag_login.setOnClickListener(this);

        frag_login_edit = (ImageView) view.findViewById(R.id.frag_login_edit);
        frag_login_edit.setOnClickListener(this);

        feag_login_feedback = (LinearLayout) view.findViewById(R.id.feag_login_feedback);
        feag_login_feedback.setOnClickListener(this);

        feag_login_about = (LinearLayout) view.findViewById(R.id.feag_login_about);
        feag_login_about.setOnClickListener(this);

        logout_btn = (LinearLayout) view.findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(this);

        feag_login_pushmsg = (LinearLayout) view.findViewById(R.id.feag_login_pushmsg);
        feag_login_pushmsg.setOnClickListener(this);

        frag_login_avatar = (ImageView) view.findViewById(R.id.frag_login_avatar);
        frag_login_avatar.setOnClickListener(this);

        frag_login_nickname = (EditText) view.findViewById(R.id.frag_login_nickname);

        frag_login_phone = (TextView) view.findViewById(R.id.frag_login_phone);

        frag_right_psw = (TextView) view.findViewById(R.id.frag_right_psw);
        frag_right_psw.setOnClickListener(this);

        // Puts the cursor after the existing text.
        frag_login_nickname.setSelection(frag_login_nickname.length());
        frag_login_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // Tracks focus so hideKeyboard knows whether an edit is in progress.
                FOCUS_TAG = b;
            }
        });
        // Keeps the field read-only at start; the frag_login_edit click makes it focusable again.
        frag_login_nickname.setFocusable(false);

        userinfo_srl = (SwipeRefreshLayout)view.findViewById(R.id.userinfo_srl);
        userinfo_srl.setColorSchemeResources(R.color.theme1, R.color.theme2);
        userinfo_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Re-fetches the profile; the spinner is stopped after a fixed 1.5 s, whether or
                // not the response has arrived.
                getUserInfo();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        userinfo_srl.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // The logout confirmation is built once up front, while the avatar dialog is built lazily
        // in showAvatarDialog.
        initCheckDialog();
    }

    /**
     * Builds the logout confirmation dialog; its OK and cancel items route back to onClick.
     */
    private void initCheckDialog(){
        check_dialog = new Dialog(mContext, R.style.buttomUpDialogStyle);
        check_Inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_check_logout, null);
        check_dialog.setContentView(check_Inflate);
        Window dialogWindow = check_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // setAttributes replaces the window gravity, so the dialog ends up centred despite the
        // BOTTOM set just above.
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.setSoftInputMode(512);
        checklogout_cancle_tv = (TextView)check_dialog.findViewById(R.id.checklogout_cancle_tv);
        checklogout_cancle_tv.setOnClickListener(this);
        checklogout_ok_tv = (TextView)check_dialog.findViewById(R.id.checklogout_ok_tv);
        checklogout_ok_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The three avatar items exist only after showAvatarDialog has built the dialog, so
            // these cases can only fire after that.
            case R.id.avatar_album_ll:
                checkPermissionAvatarByAlbum();
                break;
            case R.id.avatar_cancel_ll:
                avatarDialog.dismiss();
                break;
            case R.id.avatar_crame_ll:
                checkPermissionAvatarByPhoto();
                break;
            case R.id.checklogout_cancle_tv:
                check_dialog.dismiss();
                break;
            case R.id.checklogout_ok_tv:
                // The confirmation is dismissed before the asynchronous logout starts; its result
                // arrives in accountLogout's callback.
                check_dialog.dismiss();
                accountLogout();
                break;
            case R.id.feag_login_about:
                startActivity(new Intent(mContext,AboutActivity.class));
                break;
            case R.id.feag_login_feedback:
                startActivity(new Intent(mContext,FeedBackActivity.class));
                break;
            case R.id.feag_login_pushmsg:
                startActivity(new Intent(mContext,PushMessageSwitchActivity.class));
                break;
            case R.id.frag_login_avatar:
                showAvatarDialog();
                break;
            case R.id.frag_login_edit:
                // Makes the nickname editable and moves the cursor to the end. The keyboard is
                // shown 500 ms later, after requestFocus has taken effect.
                frag_login_nickname.setFocusable(true);
                frag_login_nickname.setFocusableInTouchMode(true);
                frag_login_nickname.requestFocus();
                frag_login_nickname.setSelection(frag_login_nickname.length());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) frag_login_nickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(frag_login_nickname, 0);
                    }
                }, 500);
                break;
            case R.id.frag_right_psw:
                // Opens LoginVerCodeActivity with logintag 4 and the stored account name from
                // "oauser".
                Intent intent = new Intent(mContext, LoginVerCodeActivity.class);
                intent.putExtra("logintag", 4);
                intent.putExtra("loginname", sp.getData("oauser"));
                startActivity(intent);
                break;
            case R.id.logout_btn:
                check_dialog.show();
                break;
        }
    }

    /**
     * Registers a hide-keyboard callback with the host before super.onAttach. Its return value
     * tells the host whether the nickname field held focus.
     */
    @Override
    public void onAttach(Context context) {
        MainTabActivity.OnHideKeyboardListener mListener = new MainTabActivity.OnHideKeyboardListener() {
            @Override
            public boolean hideKeyboard() {
                Log.d(TAG,"到这里了1 "+ FOCUS_TAG);
                if(FOCUS_TAG){
                    // Posts the commit through LHandler rather than calling it directly, so it
                    // runs as a separate message on the handler's thread.
                    send2handler(UPDATE_NICK,"");
                    InputMethodManager inputManager = (InputMethodManager) frag_login_nickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // After 500 ms the field loses focus and becomes read-only again; clearing
                    // focus also resets FOCUS_TAG through the focus listener.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            frag_login_nickname.clearFocus();
                            frag_login_nickname.setFocusable(false);
                        }
                    }, 500);

                }
                Log.d(TAG,"到这里了2 "+ FOCUS_TAG);
                return FOCUS_TAG;
            }
        };
        ((MainTabActivity)getActivity()).setOnHideKeyboardListener(mListener);
        super.onAttach(context);
    }

    public void accountLogin(){
    }

    /**
     * Logs out through AlinkLoginBusiness. On success it removes the token, verification code,
     * device and cached profile keys, but keeps "oauser", which initThisView can still mask and
     * show.
     */
    private void accountLogout(){
        AlinkLoginBusiness.getInstance().logout(mContext, new IAlinkLoginCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext, "退出成功，关闭APP，重新登陆", Toast.LENGTH_SHORT).show();
                sp.removeData("oatoken");
                sp.removeData("oavercode");
                sp.removeData("devlist");
                sp.removeData("devtitlenow");
                sp.removeData("devnow");
                sp.removeData("user_nick");
                sp.removeData("user_avatar");
                send2handler(LOGOUT,"");
            }
            @Override
            public void onFailure(int code, String s) {

            }
        });
    }

    /**
     * Both outcomes go through UPDATEVIEW: the success path posts the raw JSON, the failure path
     * posts "0".
     */
    private void getUserInfo(){
        opena.getUserInfo(new FogCallBack() {
            @Override
            public void onSuccess(String message) {
                Log.d(TAG,message);
                send2handler(UPDATEVIEW,message);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG,message);
                send2handler(UPDATEVIEW,"0");
            }
        },token);
    }

    private void updateView(String data){
        Gson gson = new Gson();
        OpenaCode oc = gson.fromJson(data, OpenaCode.class);
        // The payload is parsed twice: first only for the code, then as the full response bean. A
        // non-zero code shows the cached profile instead.
        if(oc.getCode()==Constants._SUCCESS){
            OpenaResponse or = gson.fromJson(data, OpenaResponse.class);
            if(or.getCode()==Constants._SUCCESS){
                // The avatar loads only when the URL passes checkPara; the old image stays
                // otherwise.
                String avatar = or.getMessage().getUser_avatar();
                if(ComHelper.checkPara(avatar)){
                    Glide.with(this)
                            .load(avatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(frag_login_avatar);
                }
                nickname = or.getMessage().getUser_name();
                frag_login_nickname.setText(nickname);
                String phone = or.getMessage().getUser_telephone();
                // 隐藏手机号中间四位
                frag_login_phone.setText(phone.substring(0,3) + "****" + phone.substring(7));
                // Caches the fresh values so initThisView can show them when a later request
                // fails.
                saveUserinfoToSph(nickname,avatar);
            }
       }else{
            initThisView();
        }
    }

    /**
     * Writes the nickname and avatar under the same keys that initThisView reads and accountLogout
     * removes.
     */
    private void saveUserinfoToSph(String nickname,String avatar){
        sp.addData("user_nick",nickname);
        sp.addData("user_avatar",avatar);
    }

    /**
     * Fallback view built from cache; each field is set only when its stored value passes
     * checkPara.
     */
    private void initThisView(){
        if(ComHelper.checkPara(sp.getData("user_nick"))){
            nickname = sp.getData("user_nick");
            frag_login_nickname.setText(nickname);
        }
        if(ComHelper.checkPara(sp.getData("user_avatar"))){
            Glide.with(this)
                    .load(sp.getData("user_avatar"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(frag_login_avatar);
        }
        if(ComHelper.checkPara(sp.getData("oauser"))){
            frag_login_nickname.setText(nickname);
            String phone = sp.getData("oauser");
            // The phone is taken from the stored account name and masked the same way as in
            // updateView.
            frag_login_phone.setText(phone.substring(0,3) + "****" + phone.substring(7));
        }
    }

    /**
     * Sends only the fields that pass checkPara. On success it posts UPDATEIMG or UPDATENAME for
     * the fields it sent. On failure it posts nothing, so the accepted nickname and avatar stay as
     * they were.
     */
    private void updateUserInfo(final String nickname, final String avatar){
        UserInfoParam uip = new UserInfoParam();
        if(ComHelper.checkPara(nickname)){
            uip.nickname=nickname;
        }
        if(ComHelper.checkPara(avatar)){
            uip.avatar=avatar;
        }
        opena.setUserInfo(uip, new FogCallBack() {
            @Override
            public void onSuccess(String message) {
                if(sb!=null){
                    sb.setFigure(true);
                }
                Log.d(TAG+"setUserInfo - ",message);
                if(ComHelper.checkPara(avatar)){
                    send2handler(UPDATEIMG,avatar);
                }
                if(ComHelper.checkPara(nickname)){
                    send2handler(UPDATENAME,nickname);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if(sb!=null){
                    sb.setFigure(false);
                }
                Log.e(TAG,message);
            }
        },token);
    }

    /**
     * Builds the bottom sheet on first use and reuses it afterwards; the item listeners are
     * attached only once.
     */
    private void showAvatarDialog(){
        if (avatarDialog == null) {
            avatarDialog = new Dialog(mContext, R.style.buttomUpDialogStyle);
            avatarInflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar, null);
            avatarDialog.setContentView(avatarInflate);
            Window dialogWindow = avatarDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);

            WindowManager m = getActivity().getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            // Height is a third of the screen: for a 1920-pixel screen, 1920 * 0.33 = 633.6,
            // truncated to 633.
            p.height = (int) (d.getHeight() * 0.33);   //高度设置为屏幕的0.33
            p.width = d.getWidth();    //宽度设置为屏幕宽度
            dialogWindow.setAttributes(p);

            avatar_album_ll = (LinearLayout) avatarDialog.findViewById(R.id.avatar_album_ll);
            avatar_album_ll.setOnClickListener(this);
            avatar_crame_ll = (LinearLayout) avatarDialog.findViewById(R.id.avatar_crame_ll);
            avatar_crame_ll.setOnClickListener(this);
            avatar_cancel_ll = (LinearLayout) avatarDialog.findViewById(R.id.avatar_cancel_ll);
            avatar_cancel_ll.setOnClickListener(this);

        }
        avatarDialog.show();
    }

    /**
     * With storage permission granted, it closes the sheet and opens the gallery. Otherwise it
     * requests the permission, and the grant re-enters this method from
     * onRequestPermissionsResult.
     */
    private void checkPermissionAvatarByAlbum(){
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED){
            requestFilePermission();
        }else{
            avatarDialog.dismiss();
            openAlbum();
        }
    }

    /**
     * Same flow as the album path, but for the camera permission and getAvatarByPhoto.
     */
    public void checkPermissionAvatarByPhoto(){
        // 判断拍照权限是否开启，如果未开启，则申请授权，否则拍照
        Log.i(TAG, "检查权限是否被受理！");
        int permission = ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，需要申请
            requestCameraPermission();
        } else {
            avatarDialog.dismiss();
            getAvatarByPhoto();
        }
    }

    /**
     * When a rationale is due, an indefinite Snackbar anchored to the album item asks first, and
     * the request starts only from its action.
     */
    private void requestFilePermission() {
        // 调用此API来决定开启一个额外的Activity来获取用户申请权限的原因
        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(TAG, "申请权限说明！");
            // 消息窗显示
            Snackbar.make(avatar_album_ll, R.string.FILE_PERMISSION,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 执行申请受理
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // 申请授权，发起权限申请，弹出权限提示框
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE);
        }
    }

    /**
     * Camera counterpart of requestFilePermission, anchored to the camera item and using
     * REQUEST_CAMERA.
     */
    private void requestCameraPermission() {
        Log.i(TAG, "相机权限未被授予，需要申请！");
        // 如果没有授予改权限，则提示用户授予
        // 调用此API来决定开启一个额外的Activity来获取用户申请权限的原因
        if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)) {
            Log.i(TAG, "申请权限说明！");
            // 消息窗显示
            Snackbar.make(avatar_crame_ll, R.string.CAMERA_PERMISSION,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 执行申请受理
                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CAMERA);
                        }
                    })
                    .show();
        } else {
            // 申请授权，发起权限申请，弹出权限提示框
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // 跳转到调用系统图库
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image comes back in onActivityResult under PICK_IMAGE_ACTIVITY_REQUEST_CODE.
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * 拍照获取图片
     */
    public void getAvatarByPhoto(){
        // Needs mounted external storage; otherwise it only logs, and no capture starts.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // The file name is the current time in milliseconds, so each capture gets a new file
            // in the public Pictures directory.
            File outFile = new File(outDir, System.currentTimeMillis() + ".png");
            picFileFullName = outFile.getAbsolutePath();
            outfiltmp = outFile;
            // The camera writes the full image to this file, so the result branch reads outfiltmp
            // rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            Log.e(TAG, "请确认已经插入SD卡");
        }
    }






    /**
     * Decodes the cropped file via UpdateImage with 200, 200 and saves it as avatar.png on the
     * calling thread. The upload then runs on a new thread with the token, and the returned URL
     * goes to the handler as UPLOADIMG.
     */
    private void uploadImg(String imgpath){
        Bitmap bitmap_temp=UpdateImage.convertToBitmap(imgpath,200,200);
        final File file= UpdateImage.saveBitmapFile(bitmap_temp,"image/","avatar.png");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imageUrl = UpdateImage.upload(file,token);
                Log.d(TAG+"imageUrl - ",imageUrl);
                send2handler(Constants.UPLOADIMG,imageUrl);
            }
        }).start();
    }

    /**
     * Asks the system crop activity for a 1:1 selection scaled to 200x200.
     */
    private void uCropImg(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        // The crop output goes to the file at tmppath: the captured picture itself, or a new file
        // for a picked one, so the user's photo stays as it was. That is why the CROP_CODE branch
        // uploads from tmppath instead of reading the result intent.
        intent.putExtra("output", Uri.fromFile(new File(tmppath)));
        // With return-data false, the crop result is written to the output file rather than
        // returned as a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_CODE);
    }


    /**
     * Each call makes a new builder and replaces sb, so later setUserInfo callbacks report to the
     * newest dialog.
     */
    private void openDialog() {
        sb = new SuccessDialog.Builder(getActivity());
        SuccessDialog dialog = sb.create();
        dialog.show();
    }


    /**
     * Wraps a code and a string in a Message for LHandler; background threads and callbacks use it
     * to hand work to the handler's thread.
     */
    private void send2handler(int code,String message){
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }

    /**
     * The pick and capture results each lead to a crop into tmppath, and only a successful crop
     * result starts the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 打开相册回调
         */
        if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                // The resolved path is only logged; the crop works from the content Uri itself.
                String path = ComHelper.getRealFilePath(mContext,uri);
                Log.d("path",path);
                // tmppath must point to the file the crop will write before uCropImg starts; the
                // CROP_CODE branch uploads it.
                File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                outDir.mkdirs();
                tmppath = new File(outDir, System.currentTimeMillis() + ".png").getAbsolutePath();
                uCropImg(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
        /**
         * 拍照获取回调
         */
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e(TAG, "获取图片成功，path=" + picFileFullName);
                // The crop source and its output are the same captured file.
                tmppath = picFileFullName;
                uCropImg(Uri.fromFile(outfiltmp));

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 用户取消了图像捕获
                Log.e(TAG, "用户取消了图像捕获");
            } else {
                // 图像捕获失败， 提示用户
                Log.e(TAG, "拍照失败");
            }
        } else if(requestCode == CROP_CODE && resultCode == Activity.RESULT_OK){
            uploadImg(tmppath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // One permission is requested per code, so a grant is a one-element array. On a grant the
        // check runs again, and now goes ahead.
        if (requestCode == REQUEST_CODE) {
            // Request for storage permission.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(avatar_album_ll, R.string.CAMERA_PERMISSION_OPEN, Snackbar.LENGTH_SHORT).show();
                checkPermissionAvatarByAlbum();
            } else {
                Snackbar.make(avatar_album_ll, R.string.CAMERA_PERMISSION_REFUSE, Snackbar.LENGTH_SHORT).show();
            }
        } else if(requestCode == REQUEST_CAMERA){
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(avatar_crame_ll, R.string.CAMERA_PERMISSION_OPEN, Snackbar.LENGTH_SHORT).show();
                checkPermissionAvatarByPhoto();
            } else {
                Snackbar.make(avatar_crame_ll, R.string.CAMERA_PERMISSION_REFUSE, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends an implicit "avatarchange" broadcast. Each extra is added only when it passes
     * checkPara; the shown caller passes a null image URL, so only the nickname travels.
     */
    private void sendAvatarBroadcast(String name, String imgurl){
        Intent mIntent = new Intent();
        if(ComHelper.checkPara(imgurl)){
            mIntent.putExtra("imgurl",imgurl);
        }
        if(ComHelper.checkPara(name)){
            mIntent.putExtra("nickname",name);
        }
        mIntent.setAction("avatarchange");
        getContext().sendBroadcast(mIntent);
    }
}
