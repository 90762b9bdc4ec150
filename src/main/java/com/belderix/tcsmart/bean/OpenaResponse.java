/*
 * Pairs the numeric result code with the Message body, which is null when unset.
 */
package com.belderix.tcsmart.bean;

//OpenA的应答
public class OpenaResponse {

    public int code;
    public Message message;

    public int getCode() {
        return code;
    }

    public Message getMessage() {
        return message;
    }
}
