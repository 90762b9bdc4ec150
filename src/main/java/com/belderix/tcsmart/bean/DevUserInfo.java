/*
 * Holds user details as public fields, each paired with a plain getter and setter that only
 * assigns or returns the field, so direct field access and accessor calls behave the same. The
 * nested LockUser is held by reference and stays null until set.
 */
package com.belderix.tcsmart.bean;

public class DevUserInfo {

    public String UserId;
    /**
     * Time kept as a long, separate from the String msg_time_date; no setter keeps the two in
     * step, and it reads 0 when never set.
     */
    public long msg_time;
    public String UserType;
    public LockUser user;
    public String UserName;
    public String AdminFlag;
    public String msg_time_date;
    public String UserAvatar;
    public String scroll_picture;
    public String scroll_jump;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        // The parameter differs from the field only in case, so this assigns the field; naming the
        // parameter UserId would shadow it and turn the line into a self-assignment.
        UserId = userId;
    }

    public long getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(long msg_time) {
        this.msg_time = msg_time;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public LockUser getUser() {
        return user;
    }

    public void setUser(LockUser user) {
        this.user = user;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAdminFlag() {
        return AdminFlag;
    }

    public void setAdminFlag(String adminFlag) {
        AdminFlag = adminFlag;
    }

    public String getMsg_time_date() {
        return msg_time_date;
    }

    public void setMsg_time_date(String msg_time_date) {
        this.msg_time_date = msg_time_date;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }

    public String getScroll_picture() {
        return scroll_picture;
    }

    public void setScroll_picture(String scroll_picture) {
        this.scroll_picture = scroll_picture;
    }

    public String getScroll_jump() {
        return scroll_jump;
    }

    public void setScroll_jump(String scroll_jump) {
        this.scroll_jump = scroll_jump;
    }
}
