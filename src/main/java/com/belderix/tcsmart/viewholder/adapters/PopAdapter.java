/*
 * Binds each string-keyed map to a row inflated from pop_item, and passes the owning
 * CenterFragment and the row position to the holder.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.fragment.CenterFragment;
import com.belderix.tcsmart.viewholder.holders.PopHolder;

import java.util.List;
import java.util.Map;

public class PopAdapter extends RecyclerView.Adapter<PopHolder> {

    List<Map<String, Object>> mPopList;
    /**
     * Every holder receives this fragment at bind time. The adapter holds it for as long as the
     * adapter lives.
     */
    CenterFragment mFragment;

    public PopAdapter(List<Map<String, Object>> popList, CenterFragment mFragment) {
        this.mPopList = popList;
        this.mFragment = mFragment;
    }

    @Override
    public PopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_item, parent, false);
        PopHolder holder = new PopHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PopHolder holder, int position) {
        Map<String, Object> data = mPopList.get(position);
        // The position is passed with the entry so the holder can tell the fragment which row was
        // used.
        holder.bindData(data, mFragment, position);
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size, so the list must be non-null.
        return mPopList.size();
    }

}
