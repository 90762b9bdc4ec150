/*
 * Builds endpoint URLs by joining the mutable _APIHOST with fixed paths, and every method except
 * GETBANNER puts "api/" between them. Each call reads _APIHOST afresh, so the host must be set
 * before URLs are built, and a later change affects every later call.
 */
package com.belderix.opena.sdk.helper;

public class Configuration {
    /**
     * Empty until set, so URLs come out relative. No separator is added, so host "h/" gives
     * "h/api/get_token" from LOGININ.
     */
    public static String _APIHOST  = "";

    private static String _URLHEAD() {
        return _APIHOST + "api/";
    }

    public static  String LOGININ() {
        return _URLHEAD() +"get_token";
    }
    /**
     * Same path as LOGININ, so both return one URL.
     */
    public static String CHECKVERCODE(){return _URLHEAD()+"get_token";}
    public static String REFRESHTOKEN(){return _URLHEAD()+"web/reset_token";}
    public static String GETVERCODE(){return  _URLHEAD()+"get_verify_code";}
    public static String RESETPASSWORD(){return  _URLHEAD()+"user/reset_password";}
    public static String GETFEEDBACKLIST(){return _URLHEAD() + "web/feedback/";}
    public static String GETUSERINFO(){return _URLHEAD()+"user/message";}
    public static String GETOPENDOORLISTBYDAY(){return _URLHEAD()+"user/device_days_record";}
    public static String GETALARMLIST(){return _URLHEAD()+"user/device/message";}
    /**
     * Same URL as GETUSERINFO, so only the request method can tell them apart.
     */
    public static String UPDATEUSERINFO(){return _URLHEAD()+"user/message";}
    public static String PUSHSTATUS(){return _URLHEAD()+"user/push/accept";}
    public static String _UPLOADIMG(){return _URLHEAD()+"user/img";}
    public static String FEEDBACK(){return _URLHEAD()+"user/feedback";}
    public static String UPDATADEVINFO(){return _URLHEAD()+"user/device_user";}
    public static String OPENA_PUSH_CLIENTID(){return _URLHEAD()+"user/push/bind";}
    public static String OPENA_BINDDEVICE(){return _URLHEAD()+"user/device/bind";}

    /**
     * Skips the "api/" part, so host "h/" gives "h/scroll".
     */
    public static  String GETBANNER(){return  _APIHOST+"scroll"; }
}
