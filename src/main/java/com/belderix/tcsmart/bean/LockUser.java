/*
 * Holds a lock user's name and type in public, capitalised fields, each read back unchanged.
 */
package com.belderix.tcsmart.bean;

//门锁用户
public class LockUser {

    public String UserName;
    public String UserType;

    public String getUserName() {
        return UserName;
    }

    public String getUserType() {
        return UserType;
    }
}
