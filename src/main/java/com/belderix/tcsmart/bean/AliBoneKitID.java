/*
 * Wraps a single DevUserInfo under the field id, with accessors.
 */
package com.belderix.tcsmart.bean;

public class AliBoneKitID {

    public DevUserInfo id;

    public DevUserInfo getId() {
        return id;
    }

    public void setId(DevUserInfo id) {
        this.id = id;
    }

}
