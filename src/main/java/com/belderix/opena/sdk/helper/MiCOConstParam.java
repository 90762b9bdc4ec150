/*
 * Numeric codes and a message for a required parameter that is empty and for a request that never
 * reached the server.
 */
package com.belderix.opena.sdk.helper;

public class MiCOConstParam {
    //必填参数为空
    public static final int EMPTYCODE = 9999;
    public static final String EMPTY = "param is empty";
    //请求未到达服务器
    public static final int EXCEPTIONCODE = 9998;
}
