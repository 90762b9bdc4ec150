/*
 * Holds a device user's fields, defaulting to empty strings and userType "2".
 */
package com.belderix.opena.sdk.helper;

public class DeviceUserInfoParam {

    public String deviceId = "";
    public String userId = "" ;
    public String userName = "";
    public String userAvatar = "" ;
    public String userType = "2" ;
}
