/*
 * Lets the user enter a phone number, request a verification code for it and sign in with that
 * code. Boolean view tags act as enable flags: the code button's tag gates getVerifyCode, and the
 * submit row's tag, set by the text watcher, gates checkVerifyCode. Network callbacks and the
 * countdown thread never touch views; they post what codes through send2handler to LHandler, which
 * updates the UI on the main thread. The integer extra "logintag" picks the title. For 1 it also
 * sends a successful login to MainTabActivity instead of SetPasswordActivity, and for 3 it treats
 * success as a registration.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.google.gson.Gson;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.OpenaCode;
import com.belderix.tcsmart.bean.OpenaResponse;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.drawview.ToastDialog;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.SharePreHelper;

public class LoginVerCodeActivity extends BaseWhiteActivity implements View.OnClickListener {
    private String TAG = "---";
    private LinearLayout loginvercode_ll, app_com_back;
    private Context mContext;
    private SharePreHelper sp;
    private EditText log_username, log_vercode;
    private TextView log_getvercode, app_com_txt, loginvercode_tv;
    private OpenA opena;
    /**
     * True only when opened with logintag 1; LHandler then sends a successful login to
     * MainTabActivity, otherwise to SetPasswordActivity.
     */
    private boolean ISLOGIN = false;
    /**
     * Message what codes for LHandler. Any what equal to none of these is taken as an error code
     * and shown through ComHelper.subCodeToast.
     */
    private int SUCCESS = 0, SEND_VERCODE = 101, SEND_VERCODE_UI = 102, REGISTERED = 103;
    /**
     * Read from the "logintag" extra, 0 when absent. Values 1 to 4 each set a different title, and
     * 3 also routes a successful login to the REGISTERED branch.
     */
    int intenttag;
    private String username;
    private SuccessDialog.Builder sb;
    private ToastDialog td;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginvercode);
        mContext = this;
        intenttag = this.getIntent().getIntExtra("logintag", 0);
        username = this.getIntent().getStringExtra("loginname");
        td = new ToastDialog(this);
        opena = new OpenA();
        sp = new SharePreHelper(mContext);
        initView();

    }

    private void initView() {
        app_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        app_com_back.setOnClickListener(this);
        loginvercode_ll = (LinearLayout) findViewById(R.id.loginvercode_ll);
        loginvercode_ll.setOnClickListener(this);
        // Seeded false so the boolean cast in checkVerifyCode has a value before any text is
        // typed; the text watcher changes it later.
        loginvercode_ll.setTag(false);
        log_username = (EditText) findViewById(R.id.log_username);
        log_getvercode = (TextView) findViewById(R.id.log_getvercode);
        log_getvercode.setOnClickListener(this);
        // Sets the code button's tag to true; getVerifyCode casts that tag to boolean, so it must
        // be set before the first tap.
        changeVercodeBg(true);
        log_vercode = (EditText) findViewById(R.id.log_vercode);
        log_vercode.addTextChangedListener(new EditChangedListener());
        app_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        loginvercode_tv = (TextView) findViewById(R.id.loginvercode_tv);
        switch (intenttag) {
            case 1:
                app_com_txt.setText(ComHelper.getStringRes(mContext, R.string.login_switch_vercode));
                loginvercode_tv.setText(ComHelper.getStringRes(mContext, R.string.login_button));
                ISLOGIN = true;
                break;
            case 2:
                app_com_txt.setText(ComHelper.getStringRes(mContext, R.string.login_tag2));
                break;
            case 3:
                app_com_txt.setText(ComHelper.getStringRes(mContext, R.string.login_tag3));
                // Tag 3 starts with an empty phone field even when "loginname" was passed.
                username = "";
                break;
            case 4:
                app_com_txt.setText(ComHelper.getStringRes(mContext, R.string.login_tag4));
                // With TYPE_NULL the number field gets no normal soft keyboard input, so the
                // passed number stays as shown.
                log_username.setInputType(InputType.TYPE_NULL);
                break;
        }
        // Only a value passing ComHelper.checkPara is copied into the field, so after tag 3 the
        // field stays empty.
        if (ComHelper.checkPara(username)) {
            log_username.setText(username);
            log_username.setSelection(log_username.length());//让光标移动到文本末尾
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appbar_com_back:
                finish();
                break;
            case R.id.log_getvercode://获取验证码
                getVerifyCode();
                break;
            case R.id.loginvercode_ll: //登录
                checkVerifyCode();
                break;
            default:
                break;
        }
    }

    private void getVerifyCode() {
        // While the tag is false, a request is pending or the countdown runs, and taps do nothing.
        if ((boolean) log_getvercode.getTag()) {
            username = log_username.getText().toString().trim();
            if (ComHelper.checkPara(username)) {
                if (ComHelper.isMobile(username)) {
                    // Disabled before the request so a second tap cannot send again. A failed
                    // request or the countdown's final step enables it again.
                    changeVercodeBg(false);
                    opena.getVerifyCode(username, new FogCallBack() {
                        @Override
                        public void onSuccess(String message) {
                            Log.d(TAG, message);
                            setButtonCount();//开启 定时线程
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, code + "   ---   " + message);
                            // A failed request re-enables the button, then hands the SDK error
                            // code to LHandler to be shown as a toast.
                            send2handler(SEND_VERCODE_UI, "0");
                            send2handler(code, "");
                        }
                    });
                } else {
                    td.show(ComHelper.getStringRes(mContext, R.string.phone_number_eleven), 2000);
                }
            } else {
                td.show(ComHelper.getStringRes(mContext, R.string.username_empty), 1500);
            }
        }
    }

    private void checkVerifyCode() {
        // True only while the code field holds exactly six characters.
        if ((boolean) loginvercode_ll.getTag()) {
            username = log_username.getText().toString().trim();
            String vercode = log_vercode.getText().toString().trim();
            if (ComHelper.checkPara(vercode, username)) {
                // A six-character code such as "12a456" passes the length gate but is rejected
                // here.
                if (ComHelper.isNumeric(vercode)) {
                    // openDialog must run before login, because both login callbacks call
                    // setFigure on the builder it creates.
                    openDialog();
                    // Stores the number, clears any saved password and stores the code under these
                    // keys before login is called.
                    sp.addData("oauser", username);
                    sp.addData("oapsw", null);
                    sp.addData("oavercode", vercode);
                    AlinkLoginBusiness.getInstance().login(this, new IAlinkLoginCallback() {
                        @Override
                        public void onSuccess() {
                            sb.setFigure(true);
                            // A user who came with tag 3 gets the "registered" path. All others
                            // get SUCCESS.
                            if (intenttag == 3) {
                                send2handler(REGISTERED, "1");
                            } else {
                                send2handler(SUCCESS, "");
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            sb.setFigure(false);
                            // The failure code goes to LHandler, where an unknown what is shown as
                            // a toast.
                            send2handler(code, "");
                        }
                    });
                } else {
                    td.show(ComHelper.getStringRes(mContext, R.string.varcode_nust_no), 1500);
                }
            } else {
                td.show(ComHelper.getStringRes(mContext, R.string.vercode_empty), 1500);
            }
        }
    }


    /**
     * Counts down on a worker thread and sends each update through LHandler, so the views are only
     * touched on the main thread. i runs from 59 to 0, which is 60 steps one second apart. At 0
     * the button is enabled again and its text is reset. It stops early once the screen finishes.
     */
    private void setButtonCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // i + 1 > 0 means i >= 0, so the last pass runs with i = 0 and the loop ends after
                // its sleep. An interrupt only cuts that second short; the loop goes on with the
                // next value.
                for (int i = 59; i + 1 > 0 && !isFinishing(); i--) {
                    try {
                        if (i != 0) {
                            send2handler(SEND_VERCODE, "");
                            // At i = 59 the button reads 59 followed by the reg_sendagain text.
                            send2handler(SEND_VERCODE, i + ComHelper.getStringRes(mContext, R.string.reg_sendagain));
                        } else {
                            // The last step first re-enables the button through SEND_VERCODE_UI,
                            // then restores its original label.
                            send2handler(SEND_VERCODE_UI, "0");
                            send2handler(SEND_VERCODE, ComHelper.getStringRes(mContext, R.string.reg_getvercode));
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity instance,
     * and handleMessage runs there.
     */
    Handler LHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEND_VERCODE) {   //发送验证码handler
                log_getvercode.setText(msg.obj.toString());
            } else if (msg.what == SUCCESS) {
                // Sends the "closewin" broadcast at once, then waits 3000 ms with the result
                // dialog still up before starting the next screen and finishing this one.
                sendCloseLoginBroadcast();    // 发送广播
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (ISLOGIN) {
                            startActivity(new Intent(LoginVerCodeActivity.this.mContext, MainTabActivity.class));
                        } else {
                            startActivity(new Intent(LoginVerCodeActivity.this.mContext, SetPasswordActivity.class));
                        }
                        finish();
                    }
                }, 3000);

            } else if (msg.what == SEND_VERCODE_UI) {
                changeVercodeBg(true);
            } else if (msg.what == REGISTERED) {
                // Registration path: a toast, the same broadcast, and after 3000 ms
                // MainTabActivity regardless of ISLOGIN.
                td.show(ComHelper.getStringRes(mContext, R.string.enregister), 1500);
                sendCloseLoginBroadcast();    // 发送广播
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(LoginVerCodeActivity.this.mContext, MainTabActivity.class));
                        finish();
                    }
                }, 3000);
            } else {
                ComHelper.subCodeToast(mContext, msg.what);
            }
        }
    };

    /**
     * Wraps a what code and a string into a new Message; only the SEND_VERCODE branch reads
     * msg.obj.
     */
    private void send2handler(int code, String message) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }

    /**
     * The tag set here is the enable flag that getVerifyCode reads; the background only mirrors
     * it.
     */
    private void changeVercodeBg(boolean vercodetag) {
        if (vercodetag) {
            log_getvercode.setTag(true);
            log_getvercode.setBackgroundResource(R.drawable.bg_btn_enable8);
        } else {
            log_getvercode.setTag(false);
            log_getvercode.setBackgroundResource(R.drawable.bg_btn_disable8);
        }
    }

    /**
     * Broadcast with action "closewin" and no extras, sent on both the success and registration
     * paths.
     */
    private void sendCloseLoginBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction("closewin");
        sendBroadcast(mIntent);
    }

    /**
     * Parses the JSON twice: first as OpenaCode to compare its code with Constants._SUCCESS, then
     * as OpenaResponse to pull the token. An empty message, another code or a null message body
     * leaves "oatoken" unchanged. PushMessageSwitchActivity reads that key for its requests.
     */
    private void savesp(String message) {
        Gson gson = new Gson();
        if (ComHelper.checkPara(message)) {
            OpenaCode openaCode = gson.fromJson(message, OpenaCode.class);
            if (openaCode.getCode() == Constants._SUCCESS) {
                OpenaResponse openaResponse = gson.fromJson(message, OpenaResponse.class);
                if (openaResponse.getMessage() != null) {
                    sp.addData("oatoken", openaResponse.getMessage().getToken());
                }
            }
        }
    }

    /**
     * 输入被监听类
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button is enabled while the code has exactly 6 characters.
            if (charSequence.length() == 6) {
                loginvercode_ll.setBackgroundResource(R.drawable.bg_blue_gradient_circle);
                loginvercode_ll.setTag(true);
            } else {
                loginvercode_ll.setBackgroundResource(R.drawable.bg_btn_disable);
                loginvercode_ll.setTag(false);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Replaces sb with a new builder on each call and shows its dialog; the login callbacks later
     * update this instance.
     */
    private void openDialog() {
        sb = new SuccessDialog.Builder(this);

        sb.create().show();
    }

}
