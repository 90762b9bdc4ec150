/*
 * Runs the login screen: it fills in the saved username and password and enables the login button
 * once the password is long enough. The button's tag holds the enabled flag. A login saves the
 * credentials, shows a progress dialog and calls AlinkLoginBusiness. The result is posted to
 * LHandler as a message code: 0 opens MainTabActivity after three seconds, and any other code
 * shows a toast. The other links open LoginVerCodeActivity with different "logintag" values, and a
 * "closewin" broadcast closes this screen.
 */
package com.belderix.tcsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.drawview.ToastDialog;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.SharePreHelper;

public class LoginActivity extends BaseWhiteActivity implements View.OnClickListener {
    private Context mContext;
    private String TAG = "---";
    private LinearLayout login_btn_ll;
    private TextView fogetpsw_vercode_tv,login_vercode_tv,register_vercode_tv;
    private EditText login_username_et,login_psw_et;
    private SharePreHelper sp;
    private ToastDialog td;
    private SuccessDialog.Builder sb;
    private String token,username,password;
    private OpenA opena;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        sp = new SharePreHelper(mContext);
        token = sp.getData("oatoken");
        opena = new OpenA();
        td = new ToastDialog(this);
        initView();
        // Registered once, so "closewin" from the code screen in front still arrives.
        registerBroadcastReceiver();
    }

    private void initView() {
        login_btn_ll = findViewById(R.id.login_btn_ll);
        login_btn_ll.setOnClickListener(this);
        // The tag starts false, so taps do nothing until the password watcher or the saved
        // credentials enable the button.
        login_btn_ll.setTag(false);
        login_vercode_tv = findViewById(R.id.login_vercode_tv);
        login_vercode_tv.setOnClickListener(this);
        fogetpsw_vercode_tv = findViewById(R.id.fogetpsw_vercode_tv);
        fogetpsw_vercode_tv.setOnClickListener(this);
        register_vercode_tv = findViewById(R.id.register_vercode_tv);
        register_vercode_tv.setOnClickListener(this);
        login_username_et = findViewById(R.id.login_username_et);
        login_psw_et = findViewById(R.id.login_psw_et);
        // The watcher is attached before the saved password is filled in, so setText below also
        // runs onTextChanged.
        login_psw_et.addTextChangedListener(new EditChangedListener());

        String username = sp.getData("oauser"),password = sp.getData("oapsw");
        if(ComHelper.checkPara(username)){
            login_username_et.setText(username);
            login_username_et.setSelection(login_username_et.length());
            if(ComHelper.checkPara(password)){
                login_psw_et.setText(password);
                login_psw_et.setSelection(login_psw_et.length());

                // This must come after setText. With a stored password of 3 characters, the
                // watcher sets the tag to false, and this line turns it back to true, so saved
                // credentials always enable the button.
                login_btn_ll.setTag(true);
                login_btn_ll.setBackgroundResource(R.drawable.bg_blue_gradient_circle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three links, and the "logintag" extra of 1, 2 or 3 tells the next
        // screen which link was tapped.
        Intent intent = new Intent(mContext,LoginVerCodeActivity.class);
        switch (v.getId()) {
            case R.id.login_vercode_tv:
                intent.putExtra("logintag",1);
                startActivity(intent);
                break;
            case R.id.fogetpsw_vercode_tv:
                intent.putExtra("logintag",2);
                startActivity(intent);
                break;
            case R.id.register_vercode_tv:
                intent.putExtra("logintag",3);
                startActivity(intent);
                break;
            case R.id.login_btn_ll:
                login();
                break;
        }
    }

    private void login() {
        // The tag is always a Boolean here, because initView sets it before any click can arrive.
        boolean check = (boolean) login_btn_ll.getTag();
        if(check) {
            username = login_username_et.getText().toString().trim();
            password = login_psw_et.getText().toString().trim();
            if (ComHelper.checkPara(username)) {
                if (ComHelper.checkPara(password)) {
                    openDialog();
                    // The credentials are saved before the result is known, so they stay stored
                    // even when the login fails.
                    sp.addData("oauser",username);
                    sp.addData("oapsw",password);
                    AlinkLoginBusiness.getInstance().login(LoginActivity.this, new IAlinkLoginCallback() {
                        @Override
                        public void onSuccess() {
                            // 登录成功
                            sb.setFigure(true);
                            // Code 0 is what LHandler treats as success.
                            send2handler(0, "");
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // 登录失败
                            sb.setFigure(false);
                            // The SDK's failure code is forwarded so that getMsgByCode can pick
                            // the toast text.
                            send2handler(code, "");
                        }
                    });
                } else {
                    td.show(ComHelper.getStringRes(mContext,R.string.password_empty), 1500);
                }
            } else {
                td.show(ComHelper.getStringRes(mContext,R.string.username_empty), 1500);
            }
        }
    }

    Handler LHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
               // The delay leaves the success dialog on screen for three seconds before the main
               // tabs open and this screen finishes.
               new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(mContext, MainTabActivity.class));
                        LoginActivity.this.finish();
                    }
                }, 3000L);
            } else {
                Toast.makeText(mContext, ComHelper.getMsgByCode(mContext,msg.what), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private void send2handler(int code,String msg) {
        Message message = new Message();
        message.what = code;
        message.obj = msg;
        LHandler.sendMessage(message);
    }
    private void openDialog() {
        sb = new SuccessDialog.Builder(this);
        sb.create().show();
    }
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("closewin");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "closewin" broadcast from another screen finishes this one, so back navigation
            // does not return to the login page.
            if(intent.getAction().equals("closewin")){
                LoginActivity.this.finish();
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
        // The unregister matches the single registration in onCreate.
        if(mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A password of 6 or more characters enables the button; at 5 or fewer it is disabled
            // again, and the background changes to match.
            if (s.length() > 5) {
                login_btn_ll.setBackgroundResource(R.drawable.bg_blue_gradient_circle);
                login_btn_ll.setTag(true);
            } else {
                login_btn_ll.setBackgroundResource(R.drawable.bg_btn_disable);
                login_btn_ll.setTag(false);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
