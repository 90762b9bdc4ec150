package com.belderix.tcsmart.viewholder.bean;

//用户信息
public class DeviceUserInfo {
    public String auid;
    public String username;
    public String adminflag;
    /**
     * Starts false, so a new entry keeps its delete control hidden until set; DeviceUserHolder
     * reads it only for non-admin users.
     */
    public boolean isshow = false;
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getAdminflag() {
        return adminflag;
    }
    public void setAdminflag(String adminflag) {
        this.adminflag = adminflag;
    }
    public String getAuid() {
        return auid;
    }
    public void setAuid(String auid) {
        this.auid = auid;
    }
    public boolean isshow() {
        return isshow;
    }
    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }
}
