/*
 * Picks the name to show for a device: its nickname when ComHelper.checkPara finds it non-empty,
 * otherwise its display name.
 */
package com.belderix.tcsmart.helper;

import com.belderix.tcsmart.bean.AliDeviceInfo;

public class AliDataHelper {
    
    /**
     * 对构造过的AliDeviceInfo的名字进
     * 行选取，如果打快自设置的名字，就
     * 用名字，如果没有就用原DisplayName
     * @param alidevinfo
     * @return
     */
    public static String checkDeviceName(AliDeviceInfo alidevinfo){
        return ComHelper.checkPara(alidevinfo.getNickName()) ? alidevinfo.getNickName() : alidevinfo.getDisplayName();
    }
    
}
