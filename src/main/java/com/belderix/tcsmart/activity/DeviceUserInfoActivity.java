/*
 * Shows one device user's details, parsed from a JSON intent extra, and lets the screen change
 * that user's nickname or avatar on the server through OpenA.setDeviceUserInfo. An avatar change
 * goes from a bottom dialog to either the album or the camera, each behind a runtime permission
 * check. The chosen image then passes through the system crop activity into the file at tmppath,
 * and uploadImg uploads it on a worker thread and posts the returned URL to LHandler, which calls
 * updateUserInfo. A nickname change starts from the edit icon, which works only when the activity
 * was opened with imadmin true. The next touch-down anywhere while the field has focus posts
 * UPDATE_NICK, and the handler sends the trimmed text only if it differs from the last confirmed
 * nickname.
 */
package com.belderix.tcsmart.activity;

import android.Manifest;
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.DeviceUserInfoParam;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.AliBoneKitID;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.CircleImageView;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.belderix.tcsmart.helper.imageutils.UpdateImage;

import java.io.File;

/**
 * One click listener serves the back button, the avatar, the edit icon and the three rows of the
 * avatar dialog; the permission callback receives both the storage and the camera requests.
 */
public class DeviceUserInfoActivity extends BaseWhiteActivity  implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private Context mContext;
    private String TAG = "---";
    private LinearLayout app_com_back;
    private TextView app_com_txt,dev_user_admin,dev_user_type,dev_user_time;
    private ImageView dev_user_nickname_edit;
    private EditText dev_user_nickname;
    private SharePreHelper sp;
    private CircleImageView dev_user_avatar;
    /**
     * token and uuid come from SharePreHelper in onCreate; the rest are filled from the parsed
     * JSON in showUserView, and userid and usertype are sent back with every update.
     */
    private String token,uuid,userinfo,userid,nickname,userAdmin,usertype;
    /**
     * Read from the intent with a default of false; it gates only nickname editing, not the avatar
     * dialog.
     */
    private boolean imadmin=false;

    /**
     * Mirrors the nickname field's focus through its focus listener; dispatchTouchEvent reads it
     * to decide whether a touch ends an edit.
     */
    boolean FOCUS_TAG=false;
    /**
     * UPDATEIMG is posted after a successful avatar update so the handler loads the new URL into
     * the avatar view.
     */
    private final static int UPDATEVIEW=2,UPDATEIMG = 3,LOGOUT=7,UPDATENAME=5;
    /**
     * handleMessage tests Constants.UPLOADIMG before this code, so the two values must differ for
     * the nickname branch to be reached.
     */
    private int UPDATE_NICK = 101;

    /**
     * The three activity-result codes (100, 200, 202) are matched in onActivityResult, and the two
     * permission codes (201, 203) are matched in onRequestPermissionsResult.
     */
    private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final static int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    private final static int REQUEST_CODE=201;
    private final static int REQUEST_CAMERA=203;
    private final static int CROP_CODE = 202;

    private Dialog avatarDialog;
    private View avatarInflate;
    private LinearLayout avatar_album_ll, avatar_crame_ll, avatar_cancel_ll ;

    /**
     * Both name the camera's output file; getAvatarByPhoto sets them before launching the camera,
     * and onActivityResult reads them when the capture returns.
     */
    File outfiltmp;
    String picFileFullName;

    private SuccessDialog.Builder sb;
    /**
     * Null until the first album or camera result; each of those sets it before the crop starts,
     * and the finished crop is read back from it for upload.
     */
    private String tmppath =null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devuserinfo);
        mContext = DeviceUserInfoActivity.this;
        sp=new SharePreHelper(mContext);
        // Read once at creation, so a change to these preferences while the screen is open is not
        // picked up.
        token=sp.getData("oatoken");
        uuid=sp.getData("devnow");
        // The data extra holds the JSON that showUserView parses; without it the fields stay null
        // and the views keep their layout values.
        userinfo=getIntent().getStringExtra("data");
        imadmin=getIntent().getBooleanExtra("imadmin",false);
        initView();
    }

    private void initView(){
        app_com_txt=(TextView)findViewById(R.id.appbar_com_txt);
        app_com_txt.setText(ComHelper.getStringRes(mContext,R.string.lock_userinfo));
        dev_user_nickname_edit=(ImageView)findViewById(R.id.dev_user_nickname_edit);
        dev_user_nickname_edit.setOnClickListener(this);

        app_com_back=(LinearLayout)findViewById(R.id.appbar_com_back);
        app_com_back.setOnClickListener(this);

        dev_user_avatar=(CircleImageView)findViewById(R.id.dev_user_avatar);
        dev_user_avatar.setOnClickListener(this);

        dev_user_nickname=(EditText)findViewById(R.id.dev_user_nickname);
        dev_user_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This is the only place FOCUS_TAG changes, including the reset when
                // dispatchTouchEvent later clears focus.
                FOCUS_TAG=hasFocus;
            }
        });
        // Starts non-focusable so the nickname reads as plain text until an admin taps the edit
        // icon.
        dev_user_nickname.setFocusable(false);

        dev_user_admin=(TextView)findViewById(R.id.dev_user_admin);
        dev_user_type=(TextView)findViewById(R.id.dev_user_type);
        dev_user_time=(TextView)findViewById(R.id.dev_user_time);

        showUserView();
    }
    private void showUserView(){
        // Parsing runs only when checkPara accepts the extra. Any exception from parsing or from a
        // getter is swallowed, so fields assigned before it keep their values and the remaining
        // views stay as laid out.
        if( ComHelper.checkPara(userinfo)){
            try{
                Gson gson = new Gson();
                AliBoneKitID devuser=gson.fromJson(userinfo, AliBoneKitID.class);
                userid=devuser.getId().getUserId();
                nickname= devuser.getId().getUserName();
                usertype=devuser.getId().getUserType();
                userAdmin=devuser.getId().getAdminFlag();
                dev_user_nickname.setText(nickname);
                dev_user_type.setText(ComHelper.getUserTypeByCode(usertype));
                dev_user_admin.setText(ComHelper.getUserAdminByCode(userAdmin));
                dev_user_time.setText(devuser.getId().getMsg_time_date());
                // With no avatar URL the layout's default image stays; Glide caches both the
                // source and the resized image on disk.
                if(ComHelper.checkPara(devuser.getId().getUserAvatar()))
                    Glide.with(mContext).load(devuser.getId().getUserAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(dev_user_avatar);
            }catch (Exception e){}
        }
    }

    //更新用户昵称或头像
    private void updateUserInfo(String username,String avatar){
        // Callers pass one value and null; the request goes out when at least one of the two
        // passes checkPara.
        if( ComHelper.checkPara(username) || ComHelper.checkPara(avatar) ){
            // This must run before the request: both callbacks call setFigure on the builder that
            // openDialog assigns to sb.
            openDialog();
            DeviceUserInfoParam duip=new DeviceUserInfoParam();
            OpenA opena = new OpenA();
            duip.deviceId=uuid;
            duip.userId=userid;
            // Only non-empty values are set, so a nickname update leaves userAvatar unset in the
            // parameter, and an avatar update leaves userName unset.
            if(ComHelper.checkPara(username))
                duip.userName=username;
            if(ComHelper.checkPara(avatar))
                duip.userAvatar=avatar;
            if(ComHelper.checkPara(usertype))
                duip.userType=usertype;

            // On success the nickname takes precedence: it updates the cached nickname, so the
            // same text is not resent, and broadcasts it; otherwise the new avatar URL is posted
            // to the handler for display.
            opena.setDeviceUserInfo(duip, new FogCallBack() {
                @Override
                public void onSuccess(String message) {
                    sb.setFigure(true);
                    if(ComHelper.checkPara(username)){
                        nickname = username;
                        sendNameChangeBroadcast(username);
                    }else if(ComHelper.checkPara(avatar))
                        send2handler(UPDATEIMG,avatar);
                }
                @Override
                public void onFailure(int code, String message) {
                    // A failure leaves nickname and the avatar view as they were, and it only
                    // marks the dialog and logs the message.
                    sb.setFigure(false);
                    Log.d(TAG, message );
                }

            }, token);
        }
    }

    /**
     * The new name goes out both as a devnamechange broadcast and as result code 2 with the same
     * intent, so a caller that used startActivityForResult gets it when this screen finishes.
     */
    private void sendNameChangeBroadcast(String newNickname){
        Intent mIntent = new Intent();
        mIntent.putExtra("devname", newNickname );
        mIntent.setAction("devnamechange");
        sendBroadcast(mIntent);
        setResult(2,mIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.appbar_com_back:
                finish();
                break;
            case R.id.dev_user_avatar:
                showAvatarDialog();
                break;
            case R.id.avatar_album_ll://点击相册
                checkPermissionAvatarByAlbum();
                break;
            case R.id.avatar_crame_ll://点击相机
                checkPermissionAvatarByPhoto();
                break;
            case R.id.avatar_cancel_ll://点击取消
                avatarDialog.dismiss();
                break;
            case R.id.dev_user_nickname_edit:
                // For non-admins the edit icon does nothing and the field stays read-only.
                if(imadmin){
                    dev_user_nickname.setFocusable(true);
                    dev_user_nickname.setFocusableInTouchMode(true);
                    dev_user_nickname.requestFocus();
                    dev_user_nickname.setSelection(dev_user_nickname.length());
                    // The soft keyboard is requested 500 ms after the focus calls above rather
                    // than immediately.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) dev_user_nickname
                                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(dev_user_nickname, 0);
                        }
                    }, 500);
                }
                break;
        }
    }

    private void showAvatarDialog() {
        // The dialog and its row listeners are built on the first tap only; later taps just show
        // the same instance.
        if (avatarDialog == null) {
            avatarDialog = new Dialog(mContext, R.style.buttomUpDialogStyle);
            avatarInflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_avatar, null);
            avatarDialog.setContentView(avatarInflate);
            Window dialogWindow = avatarDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager m = getWindowManager(); //获取屏幕宽、高用
            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
            // The dialog covers a third of the screen height, for example 1920 px tall gives
            // 633.6, which the cast truncates to 633.
            p.height = (int) (d.getHeight() * 0.33); //高度设置为屏幕的0.33
            p.width = d.getWidth(); //宽度设置全屏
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
     * 点击相册获取头像，检测存储权限
     */
    private void checkPermissionAvatarByAlbum() {
        // The album path checks WRITE_EXTERNAL_STORAGE. After a grant, onRequestPermissionsResult
        // calls this method again, and the else branch then runs.
        int hasPermissionStorage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermissionStorage != PackageManager.PERMISSION_GRANTED) {
            requestAlbumPermission();
        } else {
            // The dialog is dismissed only on the granted path, so it stays open behind a
            // permission prompt.
            avatarDialog.dismiss();//消除
            openAlbum();
        }
    }

    public void checkPermissionAvatarByPhoto(){
        Log.i(TAG, "检查权限是否被受理！");
        int hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if( hasPermission != PackageManager.PERMISSION_GRANTED ){
            requestCameraPermission();
        }else{
            avatarDialog.dismiss();
            getAvatarByPhoto();
        }
    }

    //===================动态申请权限======================
    private void requestAlbumPermission(){
        // When a rationale is due, an indefinite Snackbar on the album row asks first and its
        // action sends the request; otherwise the request goes out directly. Either way the answer
        // arrives with REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(DeviceUserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(TAG, "申请权限说明！");
            Snackbar.make(avatar_album_ll, R.string.FILE_PERMISSION,Snackbar.LENGTH_INDEFINITE).setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(DeviceUserInfoActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(DeviceUserInfoActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
        }
    }

    private void requestCameraPermission(){
        Log.i(TAG, "相机权限未被授予，需要申请！");
        // Same pattern as the album request, but for CAMERA, anchored on the camera row and
        // answered with REQUEST_CAMERA.
        if (ActivityCompat.shouldShowRequestPermissionRationale(DeviceUserInfoActivity.this, Manifest.permission.CAMERA)) {
            Log.i(TAG, "申请权限说明！");
            Snackbar.make(avatar_crame_ll, R.string.CAMERA_PERMISSION,Snackbar.LENGTH_INDEFINITE).setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(DeviceUserInfoActivity.this,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(DeviceUserInfoActivity.this,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
        }
    }


    private void openAlbum(){
        // The picker's result comes back under PICK_IMAGE_ACTIVITY_REQUEST_CODE, with the chosen
        // image's Uri in the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }
    public void getAvatarByPhoto(){
        // If external storage is not mounted, only a log entry is written, and the dialog has
        // already been dismissed by the caller.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // Naming the file by the current millisecond count gives each capture its own file in
            // the public Pictures directory.
            File outFile = new File(outDir, System.currentTimeMillis() + ".png");
            //将文件全路劲传出去，用于染回之后的读取
            picFileFullName = outFile.getAbsolutePath();
            outfiltmp=outFile;
            //输出文件进去
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            Log.e(TAG, "请确认已经插入SD卡");
        }
    }

    /**
     * Crops to a 1:1 ratio at 200x200 and writes the result to the file at tmppath with
     * return-data off. The later upload then reads that file.
     */
    private void uCropImg(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        // tmppath must already be set here; both callers in onActivityResult assign it just before
        // calling this method.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmppath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_CODE);

    }

    private void uploadImg(String imgpath){


        // Decoding the cropped file with 200 by 200 and saving it as avatar.png run on the calling
        // main thread; only the network upload moves to the new thread.
        final File file= UpdateImage.saveBitmapFile(UpdateImage.convertToBitmap(imgpath,200,200), "image/", "avatar.png");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The returned URL goes through the handler so that updateUserInfo and its dialog
                // run on the main thread rather than on this worker.
                String imageUrl=UpdateImage.upload(file,token);
                Log.d(TAG+"imageUrl - ", imageUrl );
                // 图片已上传，更新头像地址
                send2handler(Constants.UPLOADIMG,imageUrl);
            }
        }).start();
    }


    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper and may
     * touch views in every branch.
     */
    Handler LHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==Constants.UPLOADIMG){
                // The uploaded image URL becomes the avatar argument, with a null nickname, so
                // only the avatar is updated.
                updateUserInfo(null,msg.obj.toString());
            }else if(msg.what==UPDATE_NICK){
                // The trimmed text is compared with the last confirmed nickname, for example a
                // stored abc and typed " abc " are equal after trimming, so no request is sent.
                String nicknametmp=dev_user_nickname.getText().toString().trim();
                if(!nicknametmp.equals(nickname)){
                    updateUserInfo( nicknametmp , null);
                }
            }else if(msg.what==UPDATEIMG){
                // An empty URL skips the reload and keeps the current image.
                if(ComHelper.checkPara(msg.obj.toString()))
                    Glide.with(mContext).load(msg.obj.toString()).diskCacheStrategy(DiskCacheStrategy.ALL).into(dev_user_avatar);
            }
        }
    };
    /**
     * sendMessage only queues the message, so handling runs later on LHandler's main thread, after
     * the current callback or touch dispatch returns.
     */
    private void send2handler(int code, String message ){
        Message msg=new Message();
        msg.what=code;
        msg.obj=message;
        LHandler.sendMessage(msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down while the nickname has focus ends the edit, including a touch on the
        // field itself, and the event is still passed on normally afterwards.
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            if(FOCUS_TAG){
                send2handler(UPDATE_NICK,"");
                InputMethodManager imm;
                imm = (InputMethodManager) dev_user_nickname.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Clearing focus fires the focus listener, which resets FOCUS_TAG; making
                        // the field unfocusable returns it to read-only until the edit icon is
                        // tapped again.
                        dev_user_nickname.clearFocus();
                        dev_user_nickname.setFocusable(false);
                    }
                }, 500);

            }
            Log.d(TAG,"到这里了2 " + FOCUS_TAG );
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openDialog(){

        // Each update makes a new builder and replaces sb; the callbacks read sb when they run, so
        // they mark whichever dialog was opened last.
        sb = new SuccessDialog.Builder( this );
        sb.create().show();

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // The crop goes to a new file under Pictures, so the picked image stays as it was,
                // and that file is kept for the later upload. Any failure is logged and no crop
                // starts.
                Uri uri = data.getData();
                String path =ComHelper. getRealFilePath(mContext, uri);
                Log.d("path",path);
                File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                outDir.mkdirs();
                tmppath=new File(outDir, System.currentTimeMillis() + ".png").getAbsolutePath();
                uCropImg(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancel or any other result code only logs and leaves tmppath unchanged, so no crop
            // or upload follows.
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "获取图片成功，path="+picFileFullName);
                // The crop is pointed at the captured file itself, so the cropped image is written
                // over the photo and uploaded from that path.
                tmppath=picFileFullName;
                uCropImg(Uri.fromFile(outfiltmp));
            } else if (resultCode == RESULT_CANCELED) {
                Log.e(TAG, "用户取消了图像捕获");
            } else {
                Log.e(TAG, "拍照失败");
            }
        }
        else if( requestCode == CROP_CODE && resultCode == RESULT_OK ){
            // A finished crop uploads the file at tmppath, whichever source set it.
            uploadImg(tmppath);
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for one permission, so a grant is exactly one granted entry; an empty
        // result array counts as a refusal. A grant re-runs the album check, which now dismisses
        // the dialog and opens the album.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(avatar_album_ll, R.string.CAMERA_PERMISSION_OPEN, Snackbar.LENGTH_SHORT).show();
                checkPermissionAvatarByAlbum();
            } else {
                Snackbar.make(avatar_album_ll,R.string.CAMERA_PERMISSION_REFUSE, Snackbar.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQUEST_CAMERA) {
            // Same handling as for storage: a grant re-runs the camera check, which dismisses the
            // dialog and starts the capture.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(avatar_crame_ll, R.string.CAMERA_PERMISSION_OPEN, Snackbar.LENGTH_SHORT).show();
                checkPermissionAvatarByPhoto();
            } else {
                Snackbar.make(avatar_crame_ll,  R.string.CAMERA_PERMISSION_REFUSE, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Request codes other than the two above are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
