/*
 * Lets the user turn push messages on or off with a switch, reading and writing the setting
 * through OpenA with the token stored under "oatoken". On open, getPushStatus fetches the current
 * value and LHandler sets the switch from it. A user toggle calls updatePushMessage, which shows a
 * result dialog and, on success, closes the screen after 3000 ms. Callbacks only post messages,
 * and LHandler applies them on the main thread.
 */
package com.belderix.tcsmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.OpenaResponse;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.SharePreHelper;

public class PushMessageSwitchActivity extends BaseWhiteActivity implements View.OnClickListener {
    private LinearLayout app_com_back;
    private TextView app_com_txt;
    private SwitchButton sb_use_listener;
    private String token, TAG = "---push---";
    private SharePreHelper sph;
    private SuccessDialog.Builder sb;
    Gson gson;
    /**
     * Last known push setting, false until the server's status has been applied.
     */
    private boolean tempconfig = false;
    OpenA opena;
    /**
     * what code for a fetched status; what 0 means a successful update, and other values are shown
     * as error toasts.
     */
    private int UPDATEPUSHSTATUS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmsg);
        sph = new SharePreHelper(this);
        token = sph.getData("oatoken");
        opena = new OpenA();
        initView();
        // Assigned after initView starts getPushStatus. It is still set before use, because the
        // reply reaches LHandler on the main thread only after onCreate returns.
        gson = new Gson();
    }

    private void initView() {
        app_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        app_com_txt.setText(ComHelper.getStringRes(this, R.string.pushmessage));
        app_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        app_com_back.setOnClickListener(this);
        sb_use_listener = (SwitchButton) findViewById(R.id.sb_use_listener);
        sb_use_listener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change from the last known state sends an update, so setChecked calls
                // made after tempconfig is updated are not sent back to the server.
                if (tempconfig != isChecked) {
                    tempconfig = isChecked;
                    updatePushMessage(isChecked);
                }
            }
        });
        getPushStatus();
    }

    Handler LHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PushMessageSwitchActivity.this.finish();
                    }
                }, 3000);
            } else if (msg.what == UPDATEPUSHSTATUS) {
                try {
                    // Any parse failure or missing message body is swallowed, which leaves the
                    // switch unchanged.
                    OpenaResponse openaResponse = gson.fromJson(msg.obj.toString(), OpenaResponse.class);
                    // tempconfig is updated before setChecked, so the listener sees no change and
                    // sends no update.
                    tempconfig = openaResponse.getMessage().accept;
                    sb_use_listener.setChecked(tempconfig);
                } catch (Exception e) {

                }

            } else {
                Toast.makeText(PushMessageSwitchActivity.this, ComHelper.getMsgByCode(PushMessageSwitchActivity.this, msg.what), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appbar_com_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void updatePushMessage(boolean accept) {
        // openDialog must come first, because both callbacks call setFigure on the builder it
        // creates.
        openDialog();
        opena.putPushStatus(accept, new FogCallBack() {
            @Override
            public void onSuccess(String message) {
                sb.setFigure(true);
                Log.d(TAG, message);
                send2handler(0, "");
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure only marks the dialog. No message is posted, so the screen stays open
                // with the switch and tempconfig at the new position.
                sb.setFigure(false);
                Log.d(TAG, message);
            }
        }, token);
    }

    private void getPushStatus() {
        opena.getPushStatus(new FogCallBack() {
            @Override
            public void onSuccess(String message) {
                Log.d(TAG, message);
                send2handler(UPDATEPUSHSTATUS, message);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed fetch is only logged, and the switch keeps whatever state it already
                // had.
                Log.d(TAG, message);
            }
        }, token);
    }

    private void openDialog() {
        sb = new SuccessDialog.Builder(this);
        sb.create().show();
    }

    private void send2handler(int code, String message) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = message;
        LHandler.sendMessage(msg);
    }
}
