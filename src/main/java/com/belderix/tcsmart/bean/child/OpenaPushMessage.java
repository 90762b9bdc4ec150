/*
 * Pairs an int code, reading 0 when unset, with an OPushMessage body; both are public and also
 * reachable through plain accessors.
 */
package com.belderix.tcsmart.bean.child;

import com.belderix.tcsmart.bean.child.values.OPushMessage;

public class OpenaPushMessage {
    public int code;
    public OPushMessage message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OPushMessage getMessage() {
        return message;
    }

    public void setMessage(OPushMessage message) {
        this.message = message;
    }

}
