/*
 * Sets a new account password after login, using the token stored under the key oatoken. A
 * TextWatcher keeps the submit button's Boolean tag true only while the field holds 6 or more
 * characters. setpassword then checks the token, emptiness and length again before calling
 * OpenA.resetPassword. The callbacks update the result dialog and post a code to LHandler. Code 0
 * opens the main tab screen after 3 seconds, and other codes show a toast chosen by
 * ComHelper.subCodeToast; the close button skips straight to the main tab screen.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.drawview.ToastDialog;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.SharePreHelper;

public class SetPasswordActivity extends BaseWhiteActivity implements View.OnClickListener {


    private Context mContext;
    private String TAG = "---";

    private OpenA opena;
    private SharePreHelper sp;
    private String token;

    //--------------------------------//
    private EditText reg_psw;
    private LinearLayout reg_psw_ll, setpassword_close;

    private ToastDialog td;
    private SuccessDialog.Builder sb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);

        mContext = this;

        sp = new SharePreHelper(mContext);

        opena = new OpenA();
        td = new ToastDialog(this);

        initView();

        // Read once here; only setpassword uses it, and only when a click happens.
        token = sp.getData("oatoken");


    }

    private void initView() {
        reg_psw_ll = (LinearLayout) findViewById(R.id.reg_psw_ll);
        reg_psw_ll.setOnClickListener(this);
        // Starts false; it must be set before any click, because setpassword casts the tag to
        // Boolean.
        reg_psw_ll.setTag(false);

        setpassword_close = (LinearLayout) findViewById(R.id.setpassword_close);
        setpassword_close.setOnClickListener(this);

        reg_psw = (EditText) findViewById(R.id.reg_psw);
        reg_psw.addTextChangedListener(new EditChangedListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_psw_ll:
                setpassword();
                break;
            case R.id.setpassword_close:
                skipthispage();
                break;

            default:
                break;
        }
    }

    private void setpassword() {


        // Clicks while the tag is false are ignored without any message.
        if ((Boolean) reg_psw_ll.getTag()) {
            if (ComHelper.checkPara(token)) {
                // The watcher counts untrimmed text, so "abcde " (6 characters) enables the
                // button, but trimming leaves 5 here and the password_small toast shows.
                String password = reg_psw.getText().toString().trim();
                if (ComHelper.checkPara(password)) {
                    // More than 5 means at least 6 characters, the same limit the watcher uses.
                    if (password.length() > 5) {
                        openDialog();
                        opena.resetPassword(password, new FogCallBack() {

                            /**
                             * 成功
                             * @param str 成功回调
                             */
                            @Override
                            public void onSuccess(String str) {

                                Log.d(TAG, str);

                                sb.setFigure(true);

                                // What 0 tells the handler that the reset succeeded.
                                send2handler(0,"");

                            }


                            /**
                             * 失败
                             */
                            @Override
                            public void onFailure(int code, String str) {

                                sb.setFigure(false);

                                // The failure code is used as the message what, so the handler can
                                // choose a matching toast.
                                send2handler(code,"");

                                Log.d(TAG, str);
                            }
                        }, token);
                    } else {
                        td.show(ComHelper.getStringRes(mContext, R.string.password_small), 1500);
                    }
                } else {
                    td.show(ComHelper.getStringRes(mContext, R.string.password_empty), 1500);
                }
            } else {
                td.show(ComHelper.getStringRes(mContext, R.string.login_failure), 1500);
            }

        }

    }

    private void skipthispage() {
        startActivity(new Intent(mContext, MainTabActivity.class));
        finish();
    }


    Handler LHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Success waits 3000 ms so the dialog stays visible, then replaces this screen with
            // the main tabs.
            if (msg.what == 0){
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivity(new Intent(mContext, MainTabActivity.class));

                        finish();
                    }
                }, 3000);
            }
            else {
                ComHelper.subCodeToast(mContext,msg.what);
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
     * 操作结果提示框
     */
    private void openDialog() {
        sb = new SuccessDialog.Builder(this);
        SuccessDialog fig = sb.create();
        fig.show();
    }

    /**
     * Runs on every edit and keeps the button's background and its tag in step with the field
     * length.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            // The button is on while the password has 6 or more characters.
            if (charSequence.length() > 5) {
                reg_psw_ll.setBackgroundResource(R.drawable.bg_blue_gradient_circle);
                reg_psw_ll.setTag(true);
            } else {
                reg_psw_ll.setBackgroundResource(R.drawable.bg_btn_disable);
                reg_psw_ll.setTag(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
