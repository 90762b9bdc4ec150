/*
 * Holds a single String qrKey with a plain getter and setter.
 */
package com.belderix.tcsmart.bean.child;

public class AliQRInfo {

    public String qrKey;

    public String getQrKey() {
        return qrKey;
    }

    public void setQrKey(String qrKey) {
        this.qrKey = qrKey;
    }
}
