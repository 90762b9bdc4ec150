/*
 * Wraps a user type value as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class UserType {

    public String value;

    public String getValue() {
        return value;
    }
}
