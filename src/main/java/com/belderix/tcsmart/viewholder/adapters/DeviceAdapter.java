/*
 * Shows DeviceInfo entries in a RecyclerView with an optional header view at the top and an
 * optional footer view at the bottom. getItemViewType picks each position's type from which of
 * those views are set. onCreateViewHolder wraps those views in empty holder subclasses.
 * onBindViewHolder fills only normal rows, moving the index back by one when a header takes
 * position 0. getItemCount adds one position for each extra view.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.viewholder.bean.DeviceInfo;
import com.belderix.tcsmart.viewholder.holders.DeviceHolder;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    private View mHeaderView, mFooterView;
    private List<DeviceInfo> data;
    private Context context;

    public DeviceAdapter(Context context, List<DeviceInfo> deviceInfo) {
        this.context = context;
        // A null list becomes an empty one, so counting and binding never read a null list.
        if (deviceInfo == null) {
            data = new ArrayList<DeviceInfo>();
        } else {
            this.data = deviceInfo;
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header or footer type is honoured only while that view is set; otherwise a normal
        // device row is inflated.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeadViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new FootViewHolder(mFooterView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        DeviceHolder holder = new DeviceHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof DeviceHolder) {
                // position 0 is reserved for the header, when one is set
                int row = mHeaderView == null ? position : position - 1;
                if (row > -1) {
                    holder.bindData(data.get(row));
                }
            } else {
                return;
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            return;
        }

    }

    @Override
    public int getItemCount() {
        // Device count plus one per view that is set. For example, 5 devices with both views give
        // 7 positions, and with only a footer they give 6.
        return mHeaderView == null && mFooterView == null ? data.size() :
                mHeaderView == null && mFooterView != null ? data.size() + 1 :
                        mHeaderView != null && mFooterView == null ? data.size() + 1 : data.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With neither extra view, every position is a device row and no index shift applies.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }

        if (position == 0 && mHeaderView != null) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }

        // The footer always takes the last position. With a header, 5 devices and a footer,
        // position 6 is the footer and positions 1 to 5 hold devices 0 to 4.
        if (position == getItemCount() - 1 && mFooterView != null) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;

    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Inserting at 0 makes the list shift every device row down by one, matching the minus-one
        // offset used when binding.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The field is set first, so getItemCount already includes the footer and the index given
        // is the footer's own slot. For example, 5 devices and no header give index 5.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * These empty subclasses let header and footer views fit the DeviceHolder type.
     * onBindViewHolder never binds them.
     */
    static class HeadViewHolder extends DeviceHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);

        }
    }

    static class FootViewHolder extends DeviceHolder {

        public FootViewHolder(View itemView) {
            super(itemView);

        }
    }
}
