/*
 * Shows a contact screen whose phone number row, when tapped, opens the dialer with a number taken
 * from a string resource. Each tap first checks the call-phone permission: if it is granted the
 * dialer opens at once, otherwise the permission is requested, with an explanatory snackbar and
 * confirm action first when the system asks for a rationale. The result callback reruns the check
 * after a grant, so dialing continues in the same flow, and reports a refusal in a snackbar. The
 * contact box view anchors every snackbar.
 */
package com.belderix.tcsmart.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;

public class ConnectUsActivity extends BaseWhiteActivity implements View.OnClickListener {
    private Context mContext;
    private SuccessDialog.Builder sb;
    private LinearLayout appbar_com_back,connect_us_box;
    private TextView connect_phone,appbar_com_txt;
    /**
     * Request code that identifies this screen's permission result in onRequestPermissionsResult;
     * any other code is passed to the superclass.
     */
    int REQUEST_CALL_PHONE_CODE = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectus);
        mContext = this;
        initView();
    }
    private void initView(){
        connect_us_box = (LinearLayout)findViewById(R.id.connect_us_box);
        appbar_com_back = (LinearLayout)findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);

        connect_phone = (TextView)findViewById(R.id.connect_phone);
        connect_phone.setOnClickListener(this);

        appbar_com_txt = (TextView)findViewById(R.id.appbar_com_txt);
        appbar_com_txt.setText(ComHelper.getStringRes(mContext,R.string.about_connect));
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.appbar_com_back:
                finish();
                break;
            case R.id.connect_phone:
                checkCallPhonePermission();
                break;
            default:
                break;
        }
    }

    /**
     * Both the click handler and the post-grant callback go through here, so neither starts the
     * dialer without the permission held.
     */
    private void checkCallPhonePermission(){
        int res = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        if(res != PackageManager.PERMISSION_GRANTED){
            requestCallPhonePermission();
        } else {
            callPhone();
        }
    }

    /**
     * 请求授权手机拨打电话
     */
    private void requestCallPhonePermission(){
        // In the rationale case the request waits until the user taps the indefinite snackbar's
        // action; otherwise the system dialog is shown directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {

            Snackbar.make(connect_us_box, R.string.PHONE_PERMISSION , Snackbar.LENGTH_INDEFINITE).setAction(R.string.CAMERA_PERMISSION_OK, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(ConnectUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_CODE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_CODE);
        }
    }

    /**
     * 拨打电话
     */
    public void callPhone(){
        String phoneNum = ComHelper.getStringRes(this,R.string.connect_ph_connect);
        // Skips dialing when ComHelper.checkPara returns false for the resource value, leaving the
        // tap with no visible effect.
        if(ComHelper.checkPara(phoneNum)){
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 授权回调
     * @param requestCode 请求码
     * @param permissions 所请求的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode ==  REQUEST_CALL_PHONE_CODE ) {
            // Requires exactly one result, matching the single permission requested, so an empty
            // array counts as a refusal.
            if (grantResults.length ==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(connect_us_box, R.string.PHONE_PERMISSION_OPEN, Snackbar.LENGTH_SHORT).show();
                // Rechecking rather than dialing directly reuses the grant test before calling.
                checkCallPhonePermission();
            } else {
                Snackbar.make(connect_us_box, R.string.PHONE_PERMISSION_REFUSE, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
