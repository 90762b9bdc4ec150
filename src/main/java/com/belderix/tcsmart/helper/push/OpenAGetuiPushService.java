/*
 * Service that refuses binding by returning null from onBind, so only start requests can use it.
 */
package com.belderix.tcsmart.helper.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

//个推SDK运行所在的服务
public class OpenAGetuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
