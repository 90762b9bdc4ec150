/*
 * Binds a list of string-keyed maps to RecyclerView rows inflated from item_alarm, one row per
 * map. Each AlarmHolder gets its own map, the whole list and its position.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.viewholder.holders.AlarmHolder;

import java.util.List;
import java.util.Map;

/**
 * description：报警设备列表
 */

public class AlarmAdapter extends RecyclerView.Adapter<AlarmHolder> {

    /**
     * Kept by reference, so changes to the caller's list show after a notify call. getItemCount
     * reads its size, so it must not be null.
     */
    List<Map<String, Object>> mAlarmList;

    public AlarmAdapter(List<Map<String, Object>> alarmList) {
        this.mAlarmList = alarmList;
    }

    @Override
    public AlarmHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
        AlarmHolder holder = new AlarmHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AlarmHolder holder, int position) {
        Map<String, Object> data = mAlarmList.get(position);
        // The holder receives the full list and the index as well as the entry, so binding can use
        // context beyond its own row.
        holder.bindData(data, mAlarmList, position);
    }

    @Override
    public int getItemCount() {
        return mAlarmList.size();
    }

}
