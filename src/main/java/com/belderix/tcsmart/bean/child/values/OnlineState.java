/*
 * Wraps the online state as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class OnlineState {

    public String value;

    public String getValue() {
        return value;
    }
}
