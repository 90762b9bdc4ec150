/*
 * Binds each DeviceUserInfo to a row inflated from item_devuser. The holder gets the adapter's
 * context, the entry and its position.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.viewholder.bean.DeviceUserInfo;
import com.belderix.tcsmart.viewholder.holders.DeviceUserHolder;

import java.util.List;

/**
 * description：门锁用户界面
 */

public class DeviceUserAdapter extends RecyclerView.Adapter<DeviceUserHolder> {
    List<DeviceUserInfo> data;

    Context mContext;
    public DeviceUserAdapter(Context context,List<DeviceUserInfo> userList) {
        mContext = context;
        // The list is kept as given, with no null check, so callers must pass a non-null list. Its
        // size is the row count, and each row reads the entry at its own index.
        this.data = userList;
    }

    @Override
    public DeviceUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devuser, parent, false);
        DeviceUserHolder holder = new DeviceUserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceUserHolder holder, int position) {
        // The context passed here is the one from construction, not the parent's, so the holder
        // works with the same context for every row.
        holder.bindData(mContext,data.get(position),position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
