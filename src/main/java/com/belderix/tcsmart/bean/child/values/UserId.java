/*
 * Wraps a user id value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class UserId {

    public String value;

    public String getValue() {
        return value;
    }
}
