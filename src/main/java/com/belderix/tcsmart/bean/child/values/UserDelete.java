/*
 * Wraps a user-deleted value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class UserDelete {

    public String value;

    public String getValue() {
        return value;
    }
}
