/*
 * Wraps a user-added value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class UserAdd {

    public String value;

    public String getValue() {
        return value;
    }
}
