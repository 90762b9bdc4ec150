/*
 * Holds the app's shared constant values: build-mode flags, integer request and result codes,
 * string keys for passing or storing data, dotted request method names, fragment tags, user-type
 * and user-role code/label pairs, and service error codes. Nothing here is computed; other classes
 * compare against these values or look them up. ComHelper uses the error codes and the user
 * labels. OpenALoginAdapterImpl uses the stored-credential keys, the success code, the app id and
 * the account type. Most fields are final, so their String and int values are compile-time
 * constants that can serve as switch labels; the few non-final ones cannot.
 */
package com.belderix.tcsmart.helper;

/*
 * 与后台的接口
 */

public class Constants {
    //debug相关--------------------------------
    public final static int DEBUG = 2;
    /**
     * Release is 0, preview 1 and debug 2; the three build-mode values are distinct from each
     * other, but CHANGE_DEVNAME below reuses 2.
     */
    public final static int RELEASE = 0;
    public final static int PREVIEW = 1;
    //--------------------------------
    public final static int CHANGE_DEVNAME = 2;
    public final static int NEED_RESUME = 3;
    public final static int UPLOADIMG = 6;
    public final static String NEEDREFRESH = "needrefresh";
    public final static String CLOSE_LOGIN = "closewin";
    public final static String DEV_LIST= "devlist";
    //--------------------------------

    public final static String HOST = "http://203.0.113.10/";
    //用户类型
    public final static String USER_TYPE = "tcsmart";
    //open-a
    public final static String _APPID = "YOUR_APP_ID";
    /**
     * _APPID is passed to OpenA.login by OpenALoginAdapterImpl.login.
     */
    public final static String _APPKEY = "YOUR_APP_KEY";
    
    //登录状态
    public final static String ISREGISTER = "1";
    //鉴权
    public final static String LOGIN_TAG = "logintag";
    public final static int LOGIN_TAG_CODE1 = 1;
    public final static int LOGIN_TAG_CODE2 = 2;
    public final static int LOGIN_TAG_CODE3 = 3;
    public final static int LOGIN_TAG_CODE4 = 4;
    
    public final static String UNBIND = "unbind";
    public final static int REQUEST_CODE_ADD_DEVICE = 7;
    public final static int OFFLINE = 103;// 设备离线
    public final static String DEV_UUID = "devuuid";
    public final static String DEV_NOW = "devnow";// 现在选中设备
    public final static String AVATAR_CHANGE = "avatarchange";// 用来传递通知，改变我的界面头像
    public final static String USER_AVATAR = "user_avatar"; // 用户头像地址
    public final static String DEVNAME_CHANGE = "devnamechange";// 用来传递通知，改变主页计划
    public final static String DEV_ADD = "devadd";// 是否调转添加成功
    public final static String DEV_ADD_NAMEUUID = "devaddnameuuid";// 是否调转添加成功uuid
    public final static String USER_NICK = "user_nick"; // 用户昵称
    public final static String LOGIN_NAME = "loginname"; // 登录名
    /**
     * OpenALoginAdapterImpl reads this key after each successful login reply and hands its value
     * to send2handler.
     */
    public final static String GETUI_CLIENTID = "getuiclientid"; // 注册个推生成的id，用来初始化推送
    public final static String DEV_MODEL = "devmodel"; // 设备型号
    public final static String MODEL_P8 = "TCSMART_SECURITY_SMARTDOOR_TCSMART_LOCK"; // 屏蔽
    public final static String DEV_NAME = "devname"; // 设备名
    public final static String DEV_MSG_NOW = "msgnow"; // 设备消息-现在用于openadoor
    public final static String DEV_TITLE_NOW = "devtitlenow"; // 设备title-现在用于openadoor
    /**
     * The value is the generic "data" and does not follow the field name; KEY_ALARMNAME below
     * likewise maps to "type".
     */
    public final static String DEV_USERINFO = "data"; // 设备用户信息
    public final static String RESUME = "resume"; // BleInfoFragment是否调用onResum
    public final static String DEVICE_DETAIL = "dev_detail";
    public final static String BANNERURL = "bannerurl";
    // banner的webview
    public final static String BANNER_HIS = "bannerhis";
    public final static String IM_ADMIN = "imadmin";
    // 拜访记录
    public final static String ALARM_RECORD = "alarmRecordController";
    // 开门记录
    public final static String OPEN_RECORD = "openRecordController";
    // 开门用户ChangeUserInfoViewController
    public final static String OPEN_DOORUSER_INFO = "ChangeUserInfoViewController";
    // 用户列表userListViewController
    public final static String USER_LIST = "userListViewController";
    // 设备接口
    public final static String _DEV_ADDDEV_QR = "mtop.openalink.app.core.user.scanqr";// 二维码加备
    /**
     * The dotted values are plain strings, so a mistyped one still compiles and only fails where
     * it is used.
     */
    public final static String _UNBIND_USER = "mtop.openalink.uc.unbind.by.manager";// 解绑用户
    public final static String _DEV_BIND = "mtop.openalink.app.core.user.binddevice";// 绑定设备
    public final static String _DEV_UNBIND = "mtop.openalink.app.core.user.unbinddevice";// 解绑设备
    /**
     * These _OPENA_ keys are the names OpenALoginAdapterImpl reads and writes through
     * SharePreHelper. They hold the user name and the password or verification code for login, the
     * token and user saved after login, and the nick and avatar read by its getters.
     */
    public final static String _OPENA_NICK = "oanick";// openi昵称
    public final static String _OPENA_AVATAR = "oaavatar";// openi头像
    public final static String _OPENA_VERCODE = "oavercode";// openi验证码
    public final static String _OPENA_PSW = "oapsw";// openi密码
    public final static String _OPENA_USER = "oauser";// openi用户名
    public final static String _OPENA_TOKEN = "oatoken";// openitoken
    public final static String _PRODUCT_LIST = "mtop.openalink.app.product.list";// 获取产品列表
    public final static String _GET_MSG_HISLIST = "mtop.openalink.message.history.list";// 获取消息列表
    public final static String _MESSAGE_SET = "mtop.openalink.message.config.set";// 设置消息开关
    public final static String _MSG_ACTION = "mtop.openalink.message.history.action";// 设置消息动作
    public final static String _GET_PRIVATEDATA = "mtop.openalink.uc.privatedata.get";// 获取私有数据
    public final static String _SAVE_PRIVATEDATA = "mtop.openalink.uc.privatedata.save";// 保存私有数据
    public final static String _DEV_UPDATE_NICK = "mtop.openalink.app.core.device.update.info";// 设备修改昵称
    public final static String _DEV_DEVICES = "mtop.openalink.app.core.devices.getbyuser";// 获取设备列表接口
    public final static String _DEV_GETSAVEQRL = "mtop.openalink.app.core.user.saveqr";// 保存二维码
    public final static String _DEV_REGISTER = "mtop.openalink.app.core.device.register.byuser";// 注册设备
    public final static String _DEV_GETDETAIL = "mtop.openalink.app.core.device.getdetail";// 获取设备详情
    public final static String _DEV_GETSTATUS = "mtop.openalink.app.core.device.get.status";// 获取设备状态
    public final static String _DEV_SETSTATUS = "mtop.openalink.app.core.device.set.status";// 设置设备状态
    public final static String _DEV_POSTDATA = "mtop.openalink.app.device.data.post";// 提交设备数据
    //SharedPreferences数据本地存放地址
    public final static String SP_STORE = "tcsmart";
    //#############################################################################
    //---DevMsgHelper相关各KEY的统一配置前缀
    public static String KEY_TIME = "time";
    /**
     * These KEY_ fields, like DEV_USER_ADMIN and DEV_USER_MEMBER below, are static but not final,
     * so any class can reassign them and they cannot serve as case labels.
     */
    public static String KEY_NAME = "name";
    public static String KEY_MSG = "msg";
    public static String KEY_ID = "id";
    public static String KEY_MAC = "mac";
    public static String KEY_ACTION = "action";
    public static String KEY_DEVICENAME = "devname";
    public static String KEY_DEVICEIMG = "devimg";
    public static String KEY_ALARMNAME = "type";
    public static String KEY_ALARMTIME = "alarmtime";
    //---各Fragment的标识
    public final static String Device = "Device_Fragment";
    public final static String Shop = "Shop_Fragment";
    public final static String Mine = "Mine_Fragment";
    /**
     * Here "0" means admin and "1" means ordinary user, unlike the USERADMIN codes below.
     */
    public static String DEV_USER_ADMIN = "0";//设备管理员
    public static String DEV_USER_MEMBER = "1";//设备普通用户
    
    /**
     * ComHelper.getUserTypeByCode maps each code from "1" to "5" to the label just below it, and
     * falls back to the label for "1".
     */
    public static final String USERTYPE_01 = "1";
    public static final String USERTYPE_01_MSG = "密码";
    public static final String USERTYPE_02 = "2";
    public static final String USERTYPE_02_MSG = "指纹";
    public static final String USERTYPE_03 = "3";
    public static final String USERTYPE_03_MSG = "卡片";
    public static final String USERTYPE_04 = "4";
    public static final String USERTYPE_04_MSG = "遥控器";
    public static final String USERTYPE_05 = "5";
    public static final String USERTYPE_05_MSG = "钥匙";
    
    /**
     * ComHelper.getUserAdminByCode maps "1", "2" and "3" to these labels and falls back to the
     * label for "2". These codes share values with the USERTYPE_ codes, so the method called
     * decides what a code means.
     */
    public static final String USERADMIN_01 = "1";
    public static final String USERADMIN_01_MSG = "普通用户";
    public static final String USERADMIN_02 = "2";
    public static final String USERADMIN_02_MSG = "管理员";
    public static final String USERADMIN_03 = "3";
    public static final String USERADMIN_03_MSG = "劫持用户";

    
    // 阿里云开放平台错误码
    public final static int _UNKNOWNCODE = 999; // 未知错误
    /**
     * The login adaptor checks the reply for this code before saving the token.
     */
    public final static int _SUCCESS = 0; // 请求成功
    /**
     * ComHelper.getMsgByCode maps these three codes to string resources.
     */
    public final static int VERIFY_CODE = 10000; //验证码错误
    public final static int PASSWORD_ERROR_CODE = 10004; //密码错误
    public final static int REGISTER_CODE = 10009; //用户未注册

}
