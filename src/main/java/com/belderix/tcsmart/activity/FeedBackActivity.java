/*
 * Sends user feedback text and reports the outcome. A TextWatcher keeps a character counter and
 * its color in step with the input. Submit trims the text, rejects it if empty or longer than 200
 * characters, shows a progress dialog and sends it with OpenA.sendFeedBack, using the token stored
 * under "oatoken". Callbacks post a result code to LHandler: 0 shows a completion dialog after a
 * delay, and any other code is shown as a toast. Dismissing the completion dialog also closes the
 * page.
 */
package com.belderix.tcsmart.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.SharePreHelper;

/**
 * @Function: 反馈页面
 */

public class FeedBackActivity extends BaseWhiteActivity implements View.OnClickListener{

    /**
     * Read once in onCreate and passed to every sendFeedBack call.
     */
    private String token;
    SharePreHelper sph;
    private String TAG = "---";
    private Context mContext;
    private LinearLayout app_com_back,fd_submit;
    private TextView app_com_txt,fb_finish_tv,fb_input_no;
    private EditText feedback_content;
    private SuccessDialog.Builder sb;
    View fd_Inflate;
    Dialog fd_dialog;
    /**
     * msg.what carries the outcome: 0 from onSuccess, or the failure code from onFailure.
     */
    Handler LHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==0){
                Handler handler = new Handler();
                Runnable showDialog = new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            fd_dialog.show();
                        }
                    }
                };
                // The completion dialog appears 3000 ms after success, on a new Handler bound to
                // this same thread, unless the page has been left by then.
                handler.postDelayed(showDialog,3000L);
            }else {
                // The failure code is turned into user text by ComHelper.getMsgByCode.
                Toast.makeText(FeedBackActivity.this, ComHelper.getMsgByCode(mContext,msg.what),Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_feedback);
        sph = new SharePreHelper(this);
        // sph has to exist before the token can be read.
        token = sph.getData("oatoken");
        initView();
    }
    private void initView() {
        app_com_txt = (TextView)findViewById(R.id.appbar_com_txt);
        app_com_txt.setText(ComHelper.getStringRes(mContext,R.string.feedback));
        fb_input_no = (TextView)findViewById(R.id.fb_input_no);
        feedback_content =(EditText) findViewById(R.id.feedback_content);
        feedback_content.addTextChangedListener(new EditChangedListener());
        fd_submit = (LinearLayout) findViewById(R.id.fd_submit);
        fd_submit.setOnClickListener(this);
        app_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        app_com_back.setOnClickListener(this);
        initFeedBackDialog();
    }
    private void initFeedBackDialog() {
        // Overriding dismiss ties the dialog to the page, so any call to dismiss, including the
        // finish button's, also finishes the activity.
        fd_dialog = new Dialog(mContext,R.style.spreadDialogStyle){
            @Override
            public void dismiss() {
                super.dismiss();
                FeedBackActivity.this.finish();
            }
        };
        fd_Inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_feedback,null);
        fd_dialog.setContentView(fd_Inflate);
        Window dialogWindow = fd_dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.setSoftInputMode(512);
        // The finish button lives in the dialog's content view, so it is looked up through the
        // dialog, not the activity.
        fb_finish_tv = (TextView)fd_dialog.findViewById(R.id.fb_finish_tv);
        fb_finish_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.appbar_com_back://返回
                    finish();
                    break;
                case R.id.fb_finish_tv:
                    fd_dialog.dismiss();
                    break;
                case R.id.fd_submit://发送
                    sendFeedBack();
                    break;
            }
    }

    private void sendFeedBack() {
        // The length limit applies to the trimmed text; for example, 205 typed characters that
        // include 10 trailing spaces trim to 195 and pass.
        String content =feedback_content.getText().toString().trim();
        if(!ComHelper.checkPara(content)){
            Toast.makeText(this, ComHelper.getStringRes(mContext,R.string.fb_empty), Toast.LENGTH_SHORT).show();
        }else if(content.length()>200){
            Toast.makeText(this, ComHelper.getStringRes(mContext,R.string.fb_outofmax), Toast.LENGTH_SHORT).show();
        }else{
            // The progress dialog is created before the request, so both callbacks can set its
            // figure.
            openDialog();
            OpenA opena = new OpenA();

            opena.sendFeedBack("", content, new FogCallBack() {
                @Override
                public void onSuccess(String message) {
                    Log.d(TAG,message);
                    sb.setFigure(true);
                    // Code 0 is the success signal LHandler checks for.
                    send2handler(0,"");
                }

                @Override
                public void onFailure(int code, String message) {
                    Log.d(TAG,message);
                    sb.setFigure(false);
                    // Passing the SDK's own code lets LHandler show the matching message.
                    send2handler(code,"");
                }
            },token);

        }

    }

    private void openDialog() {
        sb = new SuccessDialog.Builder(this);
        sb.create().show();
    }

    private void send2handler(int code,String message){
        Message msg = new Message();
        msg.what=code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }

    /**
     * Keeps fb_input_no showing the current length, gray when empty and in the normal input color
     * otherwise.
     */
    class EditChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Fires when exactly one character at index 0 is about to be replaced, as when the
            // only remaining character is deleted: "a" → "" gives start 0, count 1, and the
            // counter turns gray.
            if(count == 1 && start == 0){
                Log.d(TAG,"全部为空");
                fb_input_no.setTextColor(ContextCompat.getColor(mContext, R.color.font_input_graycd));
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int len = charSequence.length();
            // Only a non-empty text restores the normal color, so after the last character is
            // deleted the gray set above stays.
            if(len>0){
                fb_input_no.setTextColor(ContextCompat.getColor(mContext,R.color.font_input));
            }
            // Counts the untrimmed text, so it can be higher than the length sendFeedBack checks.
            fb_input_no.setText(len+"");
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
