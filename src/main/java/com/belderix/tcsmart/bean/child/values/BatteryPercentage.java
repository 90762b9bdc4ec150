/*
 * Wraps the battery percentage as a string in one value field.
 */
package com.belderix.tcsmart.bean.child.values;

public class BatteryPercentage {

    public String value;

    public String getValue() {
        return value;
    }
}
