/*
 * Data holder for one cloud device's details. Every field is public and each getter returns it as
 * stored, so an unset field reads back as null.
 */
package com.belderix.tcsmart.bean;

import com.belderix.tcsmart.bean.child.RelAccount;

import java.util.List;

//云端设备详情
public class AliDeviceInfo {

    public String uuid;
    public String nickName;
    public String displayName;
    public String mac;
    public String model;
    public String thumbnail;
    //"0"管理员,"1"普通用户
    public String managerFlag;
    /**
     * Accounts bound to this device. It is null when never set, so callers must check before
     * iterating.
     */
    public List<RelAccount> relAccounts;

    public String getUuid() {
        return uuid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getManagerFlag() {
        return managerFlag;
    }

    public List<RelAccount> getRelAccounts() {
        return relAccounts;
    }
}
