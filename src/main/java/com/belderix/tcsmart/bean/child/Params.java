/*
 * Wraps one AliDeviceStatus as data; AliPayLoad holds this as params.
 */
package com.belderix.tcsmart.bean.child;

public class Params {

    public AliDeviceStatus data;

    public AliDeviceStatus getData() {
        return data;
    }

    public void setData(AliDeviceStatus data) {
        this.data = data;
    }

}
