/*
 * One account bound to a device: its name, its manager flag as a string, and its auid. Each is
 * exposed unchanged by a getter.
 */
package com.belderix.tcsmart.bean.child;

//设备绑定的账号
public class RelAccount {

    public String name;
    public String managerFlag;
    public String auid;

    public String getName() {
        return name;
    }

    public String getManagerFlag() {
        return managerFlag;
    }

    public String getAuid() {
        return auid;
    }
}
