/*
 * Wraps a set of HTTP account, device, alarm and push requests behind instance methods that all
 * follow one pattern: check required arguments with CommonFunc.checkPara, build either a
 * query-string URL or a JSON request body, then pass it with the caller's FogCallBack, and usually
 * a token, to the shared HttpSendParam instance. If the check fails, nothing is sent and the
 * callback goes to illegalCallBack instead. Endpoint addresses come from Configuration methods,
 * and config writes the static Configuration._APIHOST field, which every OpenA instance shares.
 */
package com.belderix.opena.sdk.api;

import com.belderix.opena.sdk.helper.CommonFunc;
import com.belderix.opena.sdk.helper.Configuration;
import com.belderix.opena.sdk.helper.DeviceUserInfoParam;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.opena.sdk.helper.UserInfoParam;
import com.belderix.opena.sdk.httputils.HttpSendParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenA{

    /**
     * One sender per OpenA instance; every request from this object goes through it with the
     * caller's callback.
     */
    private  HttpSendParam hsp = new HttpSendParam();
    private CommonFunc comfunc = new CommonFunc();

    /**
     * Static, so setting the host here affects all instances, including ones already created.
     */
    public static void config(String host)
    {
        Configuration._APIHOST = host;
    }

    /**
     * URL-encodes one query value, so for example "a b&c" becomes "a+b%26c" and cannot split the
     * query string; UTF-8 is always available on Java, so the wrapped exception is not expected in
     * practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // login with a password or a verify-code
    public void login(String loginname,String password,String appid,boolean isvercode,FogCallBack fogcallback){
        // The token is not needed here; all three values must pass the check before any URL is
        // built.
        if (CommonFunc.checkPara(loginname,password,appid)) 
        {
            String url = "";
            // The password argument carries either the password or the verify code; isvercode only
            // picks which query key it is sent under.
            if (!isvercode) {
                url = Configuration.CHECKVERCODE() + "?account="+encodeParam(loginname)
                +"&password="+encodeParam(password)
                +"&app_id="+encodeParam(appid);
            }
            else
            {
                url = Configuration.CHECKVERCODE() + "?account="+encodeParam(loginname)
                +"&verify_code="+encodeParam(password)
                +"&app_id="+encodeParam(appid);
            }

            // The URL is never empty at this point, since both branches assign it, so this check
            // passes whenever the first one did.
            if (CommonFunc.checkPara(url)) {
                hsp.doHttpGet(url,fogcallback);
            }
        }
        else
        {
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // get verify-code
    public void getVerifyCode(String loginname,FogCallBack fogcallback){
        // Sends no token, so this request can be made before logging in.
        if (CommonFunc.checkPara(loginname)) {
            String url = Configuration.GETVERCODE() + "?account="+encodeParam(loginname);
            hsp.doHttpGet(url,fogcallback);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // reset the password
    public void resetPassword(String password,FogCallBack fogcallback,String token) {
        // Only the token is checked; the password is put into the body as given.
        if (CommonFunc.checkPara(token)) {
            JSONObject json = new JSONObject();
            try{
                json.put("user_password", password);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is the JSON object serialized to text, for example {"user_password":"x"},
            // sent with PUT and the token.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());            
            hsp.doHttpPut(Configuration.RESETPASSWORD(), formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        } 
    }

    // get the openDoor record by days,the default days is 7 days 
    public void getOpenDoorListByDay(String uuid,int days,int page,FogCallBack fogcallback,String token){
        // Both the device id and the token must pass before the defaults below are applied.
        if (CommonFunc.checkPara(uuid,token)) {
            // Zero or negative values fall back to defaults, so days 0 and page -3 produce
            // "&days=7&page=1".
            if (days <= 0) {
                days = 7;
            }

            if (page <= 0) {
                page = 1;
            }

            String url = Configuration.GETOPENDOORLISTBYDAY()+"?device="+encodeParam(uuid)+"&days="+days+"&page="+page;
            hsp.doHttpGet(url,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // get alarm list
    public void getAlarmList(String uuid,int type,int page,int status,FogCallBack fogcallback,String token){
        // Type and page get defaults, but status is sent unchanged, whatever its value.
        if (CommonFunc.checkPara(uuid,token)) {
            // A type of zero or less becomes 2; for example type 0, page 0 and status 1 give
            // "&push_type=2&page=1&status=1".
            if (type <= 0) {
                type = 2;
            }

            if (page <= 0) {
                page = 1;
            }

            String url = Configuration.GETALARMLIST()+"?device_id="+ encodeParam(uuid) +"&push_type="+type+"&page="+page+"&status="+status;
            hsp.doHttpGet(url,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // get message list
    public void getMessageList(String uuid,int page,FogCallBack fogcallback,String token){
        // Only the token is required; the device filter is optional.
        if (CommonFunc.checkPara(token)) {
            if (page <= 0) {
                page = 1;
            }

            String url = Configuration.GETALARMLIST()+"?page="+page;
            // The device_id parameter is appended only when uuid passes the check, so the request
            // can cover all devices.
            if (CommonFunc.checkPara(uuid)) {
                url += "&device_id="+encodeParam(uuid);
            }

            hsp.doHttpGet(url,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // update the personal info
    public void setUserInfo(UserInfoParam uip,FogCallBack fogcallback,String token) {
        // Only fields holding a usable value go into the body, so the PUT changes just the fields
        // the caller set.
        if (CommonFunc.checkPara(token)) {
            JSONObject json = new JSONObject();
            try{
                if (CommonFunc.checkPara(uip.avatar)) {
                    json.put("user_avatar",uip.avatar);
                }

                // A gender of zero is sent, while negative values mean "leave unchanged".
                if (uip.gender > -1) {
                    json.put("user_sex", uip.gender);
                }

                // Unlike gender, an age of zero is skipped.
                if (uip.age > 0) {
                    json.put("user_age", uip.age);
                }

                if (CommonFunc.checkPara(uip.birthday)) {
                    json.put("user_birthday", uip.birthday);
                }

                if (CommonFunc.checkPara(uip.city)) {
                    json.put("user_city", uip.city);
                }

                if (CommonFunc.checkPara(uip.nickname)) {
                    json.put("user_name", uip.nickname);
                }  
            }catch (JSONException e) {
                e.printStackTrace();
            }   
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());            
            hsp.doHttpPut(Configuration.UPDATEUSERINFO(), formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }  
    }

    // get the personal info
    public void getUserInfo(FogCallBack fogcallback,String token) {
        if (CommonFunc.checkPara(token)) {
            String url = Configuration.GETUSERINFO();
            hsp.doHttpGet(url, fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }  
    }

    // send the feedback
    public void sendFeedBack(String title,String content,FogCallBack fogcallback,String token){
        // Content is required and the token is not checked here.
        if (CommonFunc.checkPara(content)) {
            JSONObject json = new JSONObject();
            try{
                // A missing or rejected title is sent as an empty string, so the body always has
                // both keys.
                json.put("feedback_title", (!CommonFunc.checkPara(title)) ? "":title );
                json.put("feedback_content",content);
            }catch (JSONException e) {
                e.printStackTrace();
            }   

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());  
            hsp.doHttpPost(Configuration.FEEDBACK(),formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }
        
    }

    // register the push client id
    public void openaPushClient(String clientid,FogCallBack fogcallback,String token){
        // Only the client id is checked; the token is passed on as given.
        if (CommonFunc.checkPara(clientid)) {
            JSONObject json = new JSONObject();
            try{
                json.put("client_id",clientid);
            }catch (JSONException e) {
                e.printStackTrace();
            }

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());  
            hsp.doHttpPost(Configuration.OPENA_PUSH_CLIENTID(),formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }  
    }
   
    // bind the device to the account
    public void openaBindDevice(String phone, String deviceid,boolean isadmin,FogCallBack fogcallback,String token){
        // Phone and device id are both required; the token is not checked.
        if (CommonFunc.checkPara(phone,deviceid)) {
            JSONObject json = new JSONObject();
            try{
                json.put("phone",phone);
                json.put("device_id",deviceid);
                // The admin flag is sent as the number 1 or 0, not as a JSON boolean.
                json.put("admin",isadmin ? 1:0);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());  
            hsp.doHttpPost(Configuration.OPENA_BINDDEVICE(),formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }  
    }

    // unbind the device from the account
    public void openaUnBindDevice(String phone, String deviceid,FogCallBack fogcallback,String token){
        // Uses the same endpoint as binding, but with DELETE and a body holding only phone and
        // device_id.
        if (CommonFunc.checkPara(phone,deviceid)) {
            JSONObject json = new JSONObject();
            try{
                json.put("phone",phone);
                json.put("device_id",deviceid);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());  
            hsp.doHttpDelete(Configuration.OPENA_BINDDEVICE(),formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }  
    }

    // set the user info in the device
    public void setDeviceUserInfo(DeviceUserInfoParam duip,FogCallBack fogcallback,String token){
        // duip must not be null, because its deviceId is read during the check; the device id also
        // becomes part of the path.
        if (CommonFunc.checkPara(token,duip.deviceId)) {
            JSONObject json = new JSONObject();            
            try{
                if (CommonFunc.checkPara(duip.userId)) {
                    json.put("UserId", duip.userId);
                }

                if (CommonFunc.checkPara(duip.userName)) {
                    json.put("UserName", duip.userName);
                }

                if (CommonFunc.checkPara(duip.userAvatar)) {
                    json.put("UserAvatar", duip.userAvatar);
                }

                if (CommonFunc.checkPara(duip.userType)) {
                    json.put("UserType", duip.userType);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }   

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());  
            // The device id is appended as a path segment without URL encoding, unlike the query
            // values elsewhere.
            String url = Configuration.UPDATADEVINFO()+"/"+duip.deviceId;
            hsp.doHttpPut(url,formBody,fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }  
    }

    // get the banners.
    public void getBanners(FogCallBack fogcallback,String token){
        // Token-guarded GET with no parameters, the same pattern as getUserInfo.
        if (CommonFunc.checkPara(token)) {
            String url = Configuration.GETBANNER();
            hsp.doHttpGet(url, fogcallback,token);
        }else{
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // get the push status.
    public void getPushStatus(FogCallBack fogcallback,String token){
        // Reads the same endpoint that putPushStatus writes to.
        if (CommonFunc.checkPara(token)) {
            String url = Configuration.PUSHSTATUS();
            hsp.doHttpGet(url, fogcallback,token);
        }
        else{
            comfunc.illegalCallBack(fogcallback);
        }
    }

    // set the status of the push.
    public void putPushStatus(boolean accept,FogCallBack fogcallback,String token) {
        if (CommonFunc.checkPara(token)) {
            JSONObject json = new JSONObject();
            try{
                // Stored as a JSON boolean, so the body is {"accept":true} or {"accept":false}.
                json.put("accept", accept);
            }catch (JSONException e) {
                e.printStackTrace();
            }   
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody formBody = RequestBody.create(JSON, json.toString());  
            hsp.doHttpPut(Configuration.PUSHSTATUS(), formBody,fogcallback,token);
        }
        else{
            comfunc.illegalCallBack(fogcallback);
        }
    }
}
