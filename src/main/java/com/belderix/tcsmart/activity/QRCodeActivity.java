/*
 * Shows a QR code for one device. On start, and again on each tap of the image, it asks the ALink
 * service for a QR key tied to the uuid from the launching intent. The reply arrives in a listener
 * callback, which posts the response data as a string to LHandler. The handler parses it with
 * Gson, draws the key as a 200x200 QR bitmap and records an activity result. initTranBiz creates
 * the request and client once, and every later getQrCode call reuses them.
 */
package com.belderix.tcsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.child.AliQRInfo;
import com.belderix.tcsmart.drawview.BaseWhiteActivity;
import com.belderix.tcsmart.drawview.SuccessDialog;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;

public class QRCodeActivity extends BaseWhiteActivity implements View.OnClickListener {


    private Context mContext;
    private String TAG = "---";

    //--------------------------------//
    private LinearLayout appbar_com_back;
    private TextView appbar_com_txt;

    private String uuid, devnickname, model;
    private ALinkBusinessEx biz;
    private SuccessDialog.Builder sb;
    private ImageView lock_man_qrcodeimg;


    /**
     * Created once by initTranBiz; each getQrCode call sets the same method name and uuid
     * parameter on this one object again.
     */
    private TransitoryRequest transitoryRequest = null;
    /**
     * Message code that LHandler matches to recognise a QR reply.
     */
    private int GETQRCODE = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        mContext = this;

        // If checkPara rejects this uuid, getQrCode sends nothing and the image stays as the
        // layout defines it.
        uuid = getIntent().getStringExtra("devuuid");

        // Must run before initView, because initView calls getQrCode, which uses transitoryRequest
        // and biz.
        initTranBiz();

        initView();

    }

    private void initTranBiz() {
        if (transitoryRequest == null) {
            transitoryRequest = new TransitoryRequest();
            biz = new ALinkBusinessEx();
        }
    }

    private void initView() {

        appbar_com_back = (LinearLayout) findViewById(R.id.appbar_com_back);
        appbar_com_back.setOnClickListener(this);

        appbar_com_txt = (TextView) findViewById(R.id.appbar_com_txt);
        appbar_com_txt.setText(ComHelper.getStringRes(mContext, R.string.appbar_device_qrcode));

        lock_man_qrcodeimg = (ImageView) findViewById(R.id.lock_man_qrcodeimg);
        // Tapping the image sends the request again, so the user can refresh the code.
        lock_man_qrcodeimg.setOnClickListener(this);

        getQrCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appbar_com_back://返回
                finish();
                break;

            case R.id.lock_man_qrcodeimg:
                getQrCode();
                break;

            default:
                break;
        }
    }


    /**
     * Sends the save-QR request for the current uuid; a failure is only logged and the image is
     * left unchanged.
     */
    private void getQrCode() {

        if (ComHelper.checkPara(uuid)) {
            try {
                transitoryRequest.setMethod("mtop.openalink.app.core.user.saveqr");
                transitoryRequest.putParam("uuid", uuid);
                biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                    @Override
                    public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                        // The callback does not touch views; it passes the data through the
                        // handler, which was created with the activity on the UI thread.
                        send2handler(GETQRCODE, transitoryResponse.data.toString());
                    }

                    @Override
                    public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                        Log.d(TAG, "onfailed");
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateQRImage(String data) {

        if (ComHelper.checkPara(data)) {

            Gson gson = new Gson();
            // The reply data is read as JSON into AliQRInfo, and its qrKey is the text that gets
            // encoded.
            AliQRInfo qrinfo = gson.fromJson(data, AliQRInfo.class);
            Log.i(TAG, "qrcode == " + qrinfo.getQrKey());
            lock_man_qrcodeimg.setImageBitmap(encodeQRBitmap(qrinfo.getQrKey()));
        }

    }

    /**
     * Encodes text as a QR bitmap; if encoding throws, the result is null and setImageBitmap then
     * clears the image.
     */
    private Bitmap encodeQRBitmap(String qrcode) {

        Bitmap bitmap = null;

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // The size is 200 by 200 pixels; ZXing rejects empty input with
            // IllegalArgumentException, which falls through to the null return.
            BitMatrix bitMatrix = multiFormatWriter.encode(qrcode, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);

        } catch (WriterException e) {
            e.printStackTrace();

        } catch (IllegalArgumentException iae) {
        }

        return bitmap;
    }

    Handler LHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == GETQRCODE) {
                updateQRImage(msg.obj.toString());
                // Runs after each successful refresh, so the caller sees NEED_RESUME when this
                // screen closes.
                setRefreshResult();
            }

        }
    };

    /**
     * Wraps a code and a string into a Message so the work runs on the handler's thread.
     */
    private void send2handler(int what, String data) {

        Message msg = new Message();
        msg.what = what;
        msg.obj = data;
        LHandler.sendMessage(msg);
    }

    private void setRefreshResult() {

        Intent mIntent = new Intent();
        mIntent.putExtra("extra", "extra");

        setResult(Constants.NEED_RESUME, mIntent);

    }


}
