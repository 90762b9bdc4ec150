/*
 * Binds one device tile from a DeviceInfo. bindData sets the name and loads the image URL with
 * Glide. A tap on the tile opens DeviceControlActivity with the device's id and MAC as extras. The
 * context is taken from the item view in the constructor and is used both to start the activity
 * and to scope the Glide request.
 */
package com.belderix.tcsmart.viewholder.holders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.viewholder.bean.DeviceInfo;

//设备holder
public class DeviceHolder extends RecyclerView.ViewHolder {
    private String TAG = "---alarm---";
    private TextView item_dev_name;
    private LinearLayout item_dev;
    private Context mContext = null;
    private ImageView item_dev_img;

    public DeviceHolder(View itemView) {
        super(itemView);
        item_dev_img = (ImageView) itemView.findViewById(R.id.item_dev_img);
        item_dev = (LinearLayout) itemView.findViewById(R.id.item_dev);
        item_dev_name = (TextView) itemView.findViewById(R.id.item_dev_name);
        mContext = itemView.getContext();
    }

    public void bindData(final DeviceInfo data) {
        // findViewById returns null when the layout has no view with that id, so each step is
        // skipped when its view is missing.
        if (item_dev_name != null) {
            item_dev_name.setText(data.getName());
        }
        if (item_dev != null) {
            item_dev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this DeviceInfo, so the extras match the device bound
                    // now. A later bindData replaces the listener.
                    Intent intent = new Intent(mContext, DeviceControlActivity.class);
                    intent.putExtra(Constants.KEY_ID, data.getId());
                    intent.putExtra(Constants.KEY_MAC, data.getMac());
                    mContext.startActivity(intent);
                }
            });
        }

        if (item_dev_img != null) {
            // DiskCacheStrategy.ALL keeps both the fetched and the resized image on disk, so
            // rebinding the same URL can skip the network.
            Glide
                    .with(mContext)
                    .load(data.getImgurl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(item_dev_img);
        }
    }
}
