/*
 * A page of push messages: a total count stored next to the list of entries for this page.
 */
package com.belderix.tcsmart.bean.child.values;

import java.util.ArrayList;

//推送消息分页
public class OPushMessage {

    public int total;
    public ArrayList<OPushMessageList> data;

    public int getTotal() {
        return total;
    }

    public ArrayList<OPushMessageList> getData() {
        return data;
    }
}
