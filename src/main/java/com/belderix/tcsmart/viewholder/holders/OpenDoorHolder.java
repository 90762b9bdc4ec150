/*
 * Binds one row of a door-open record list from a map of values. The constructor finds the views
 * once. bindData, run for each position, fills in the name, action and time and shows the divider
 * only when another entry follows. It also sets a click listener that logs the position.
 */
package com.belderix.tcsmart.viewholder.holders;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.helper.Constants;

import java.util.List;
import java.util.Map;

public class OpenDoorHolder extends RecyclerView.ViewHolder {
    private String TAG = "---opendoor---";

    private TextView opendoor_name;
    private TextView opendoor_action;
    private TextView opendoor_time;

    private LinearLayout opendoor_ll;
    private View opendoor_line;

    private Map<String, Object> mData;

    public OpenDoorHolder(View itemView) {
        super(itemView);
        opendoor_ll = (LinearLayout) itemView.findViewById(R.id.opendoor_ll);
        opendoor_name = (TextView) itemView.findViewById(R.id.opendoor_name);
        opendoor_action = (TextView) itemView.findViewById(R.id.opendoor_action);
        opendoor_time = (TextView) itemView.findViewById(R.id.opendoor_time);
        opendoor_line = itemView.findViewById(R.id.opendoor_line);
    }

    public void bindData(Map<String, Object> data, List<Map<String, Object>> mSampleList, final int pos) {
        this.mData = data;
        // An empty map leaves the recycled row's earlier content in place. All three keys need
        // non-null values, since each goes through toString.
        if (data.size() > 0) {
            // With 2 entries, pos 0 shows the line (2 > 1), but pos 1 hides it (2 > 2 is false).
            if (mSampleList.size() > pos + 1) {
                opendoor_line.setVisibility(View.VISIBLE);
            } else {
                opendoor_line.setVisibility(View.GONE);
            }
            opendoor_name.setText(mData.get(Constants.KEY_NAME).toString());
            opendoor_action.setText(mData.get(Constants.KEY_ACTION).toString());
            opendoor_time.setText(mData.get(Constants.KEY_TIME).toString());

            opendoor_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, pos + " 这个点");
                }
            });
        }
    }
}
