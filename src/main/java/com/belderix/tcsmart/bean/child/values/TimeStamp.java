/*
 * Wraps a timestamp value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class TimeStamp {

    public String value;

    public String getValue() {
        return value;
    }
}
