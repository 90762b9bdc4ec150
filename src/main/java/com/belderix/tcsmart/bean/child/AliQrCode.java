/*
 * Holds a single uuid string, read back unchanged through its getter.
 */
package com.belderix.tcsmart.bean.child;

public class AliQrCode {

    public String uuid;

    public String getUuid() {
        return uuid;
    }
}
