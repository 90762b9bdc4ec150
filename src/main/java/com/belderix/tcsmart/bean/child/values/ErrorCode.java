/*
 * Wraps an error code as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class ErrorCode {

    public String value;

    public String getValue() {
        return value;
    }
}
