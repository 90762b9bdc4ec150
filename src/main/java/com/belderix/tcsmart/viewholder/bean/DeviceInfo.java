/*
 * Mutable row model for the device list. Fields are public, also have getters and setters, and all
 * start as null.
 */
package com.belderix.tcsmart.viewholder.bean;

//设备列表项
public class DeviceInfo {
    public String name;
    public String id;
    public String mac;
    public String imgurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
