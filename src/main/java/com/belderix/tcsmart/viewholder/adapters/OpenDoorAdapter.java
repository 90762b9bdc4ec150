/*
 * Fills a ListView with lock opening records: each row shows the user name, an unlock method
 * derived from the user type code, and the message time. getView recycles convertView through a
 * tag-held ViewHolder and maps codes 1 to 5 to method labels. It formats the time with
 * timestamp2DateHour when ComHelper.isToday accepts the full date string, and shows the full date
 * otherwise.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.bean.DevUserInfo;
import com.belderix.tcsmart.helper.BaseUtils;
import com.belderix.tcsmart.helper.ComHelper;

import java.util.ArrayList;

/**
* description：门锁开锁数据
*/

public class OpenDoorAdapter extends BaseAdapter {

    private ArrayList<DevUserInfo> lockOpenList;
    private Context mContext;
    /**
     * This shared scratch value is rewritten by each getView call. It only carries the formatted
     * date from the conversion to the today check within one call.
     */
    private String fullDate;


    public OpenDoorAdapter(Context mContext, ArrayList<DevUserInfo> lockOpenList) {
        this.mContext = mContext;
        this.lockOpenList = lockOpenList;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return lockOpenList == null ? 0 : lockOpenList.size();
    }

    @Override
    public Object getItem(int position) {
        return lockOpenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an id refers to a different record once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lock_open_message_list, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Lookups run on every call, for new and recycled rows alike, so the holder fields always
        // point into the current convertView.
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.mode = (TextView) convertView.findViewById(R.id.mode);
        viewHolder.time = (TextView) convertView.findViewById(R.id.time);
        viewHolder.name.setText(lockOpenList.get(position).getUser().getUserName());

        // A switch on a String throws NullPointerException if the user type is null. Type "0" and
        // unlisted codes show no mode, also on a recycled row.
        viewHolder.mode.setText("");
        switch (lockOpenList.get(position).getUser().getUserType()) {
            case "0":
                break;
            case "1":
                viewHolder.mode.setText("密码开锁");
                break;
            case "2":
                viewHolder.mode.setText("指纹开锁");
                break;
            case "3":
                viewHolder.mode.setText("卡片开锁");
                break;
            case "4":
                viewHolder.mode.setText("遥控器开锁");
                break;
            case "5":
                viewHolder.mode.setText("钥匙开锁");
                break;
        }
        // msg_time is turned into a string before formatting. The full date is built first because
        // it is both the input to the today check and the fallback text.
        fullDate = BaseUtils.timestamp2Date(String.valueOf(lockOpenList.get(position).getMsg_time()));

        if (ComHelper.isToday(fullDate)) {
            viewHolder.time.setText(BaseUtils.timestamp2DateHour(String.valueOf(lockOpenList.get(position).getMsg_time())));
        } else {
            viewHolder.time.setText(fullDate);
        }

        return convertView;
    }

    final class ViewHolder {
        TextView name;
        TextView mode;
        TextView time;
    }
}
