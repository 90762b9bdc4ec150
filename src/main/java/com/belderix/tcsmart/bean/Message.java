/*
 * Body of an OpenA answer: a token, a list of records, a push-acceptance flag and the user's
 * profile strings.
 */
package com.belderix.tcsmart.bean;

import java.util.ArrayList;

//OpenA应答中的message
public class Message {

    public String token;
    //开门记录或轮播图
    public ArrayList<DevUserInfo> data;
    //是否接收推送
    public boolean accept;
    public String user_avatar;
    public String user_name;
    public String user_telephone;

    public String getToken() {
        return token;
    }

    public ArrayList<DevUserInfo> getData() {
        return data;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_telephone() {
        return user_telephone;
    }
}
