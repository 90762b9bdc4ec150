/*
 * Wraps a remote password value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class RemotePassword {

    public String value;

    public String getValue() {
        return value;
    }
}
