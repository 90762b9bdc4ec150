/*
 * Holds only the integer code of an OpenA answer, with no message body.
 */
package com.belderix.tcsmart.bean;

public class OpenaCode {

    public int code;

    public int getCode() {
        return code;
    }
}
