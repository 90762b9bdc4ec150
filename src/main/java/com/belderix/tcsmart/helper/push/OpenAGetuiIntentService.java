/*
 * Stores the push client id in local preferences each time the push SDK reports one. Each new id
 * overwrites the previous one under the same key.
 */
package com.belderix.tcsmart.helper.push;

import android.content.Context;

import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.helper.SharePreHelper;
import com.igexin.sdk.GTIntentService;

//接收个推事件,保存clientid,登录后上传
public class OpenAGetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        new SharePreHelper(context).addData(Constants.GETUI_CLIENTID, clientid);
    }
}
