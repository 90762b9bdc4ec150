/*
 * Wraps a serial number value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class SnNum {

    public String value;

    public String getValue() {
        return value;
    }
}
