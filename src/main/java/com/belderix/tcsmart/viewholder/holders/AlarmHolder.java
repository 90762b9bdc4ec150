/*
 * Binds one alarm history row from a map of values. The constructor looks up the row's views once.
 * bindData, run for each position, fills in the type and time text and shows the divider line only
 * when another entry follows. It also sets a click listener that logs the row's position.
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

public class AlarmHolder extends RecyclerView.ViewHolder {
    private String TAG = "---alarm---";

    private TextView alarmhis_type;
    private TextView alarmhis_time;
    private LinearLayout alarmhis_ll;
    private View alarmhis_line;

    private Map<String, Object> mData;

    public AlarmHolder(View itemView) {
        super(itemView);
        alarmhis_ll = (LinearLayout) itemView.findViewById(R.id.alarmhis_ll);
        alarmhis_type = (TextView) itemView.findViewById(R.id.alarmhis_type);
        alarmhis_time = (TextView) itemView.findViewById(R.id.alarmhis_time);
        alarmhis_line = itemView.findViewById(R.id.alarmhis_line);
    }

    public void bindData(Map<String, Object> data, List<Map<String, Object>> mAlarmList, final int position) {
        this.mData = data;
        // An empty map leaves the row as it was. Both text keys need non-null values, since each
        // value goes through toString.
        if (data.size() > 0) {
            // With 3 entries, positions 0 and 1 show the line (3 > 1, 3 > 2), but position 2 hides
            // it (3 > 3 is false), so no divider follows the last row.
            if (mAlarmList.size() > position + 1) {
                alarmhis_line.setVisibility(View.VISIBLE);
            } else {
                alarmhis_line.setVisibility(View.GONE);
            }
            alarmhis_type.setText(mData.get(Constants.KEY_ALARMNAME).toString());
            alarmhis_time.setText(mData.get(Constants.KEY_ALARMTIME).toString());

            alarmhis_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, position + " 这个点");
                }
            });
        }
    }
}
