/*
 * Wrapper over one private SharedPreferences file. Writes use apply, so they reach disk in the
 * background, while later reads already see the new value.
 */
package com.belderix.tcsmart.helper;

import android.content.Context;
import android.content.SharedPreferences;

//本地存储,存放在Constants.SP_STORE
public class SharePreHelper {

    private SharedPreferences sp;

    public SharePreHelper(Context context) {
        sp = context.getSharedPreferences(Constants.SP_STORE, Context.MODE_PRIVATE);
    }

    //没有时返回""
    public String getData(String key) {
        return sp.getString(key, "");
    }

    //value为null时删除该项
    public void addData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void removeData(String key) {
        sp.edit().remove(key).apply();
    }
}
