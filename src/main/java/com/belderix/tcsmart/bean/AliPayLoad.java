/*
 * Outer holder of a Params value; reaching the AliDeviceStatus goes through params, then data.
 */
package com.belderix.tcsmart.bean;

import com.belderix.tcsmart.bean.child.Params;

public class AliPayLoad {

    public Params params;

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }


}
