/*
 * Wraps a remote open-door value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class RemoteOpenDoor {

    public String value;

    public String getValue() {
        return value;
    }
}
