/*
 * Holds user profile fields, with empty strings, gender -1 and age 0 as defaults.
 */
package com.belderix.opena.sdk.helper;

public class UserInfoParam {

    public String  nickname  = "";
    public int  gender 	 = -1;
    public int  age  	 = 0;
    public String  birthday 	 = "";
    public String avatar    = "";
    public String city      = "";
}
