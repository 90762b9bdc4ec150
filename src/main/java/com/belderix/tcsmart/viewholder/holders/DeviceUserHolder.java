/*
 * Binds one row of a device's user list. bindData shows the user name, marks admins with a label
 * and shows a delete control for non-admin users whose isshow flag is set. Tapping the control
 * asks the hosting DeviceUsersActivity to confirm removal and passes the user's auid and row
 * position. So the context given to bindData has to be that activity, or the cast throws.
 */
package com.belderix.tcsmart.viewholder.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.activity.DeviceUsersActivity;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.belderix.tcsmart.viewholder.bean.DeviceUserInfo;

//设备用户holder
public class DeviceUserHolder extends RecyclerView.ViewHolder {
    private String TAG = "---alarm---";
    private TextView dev_user_name;

    private LinearLayout dev_user_box;
    private LinearLayout dev_user_del;

    private TextView dev_user_adminflag;

    public DeviceUserHolder(View itemView) {
        super(itemView);
        dev_user_del = (LinearLayout) itemView.findViewById(R.id.dev_user_del);
        dev_user_box = (LinearLayout) itemView.findViewById(R.id.dev_user_box);
        dev_user_name = (TextView) itemView.findViewById(R.id.dev_user_name);
        dev_user_adminflag = (TextView) itemView.findViewById(R.id.dev_user_adminflag);
    }

    public void bindData(final Context context,final DeviceUserInfo data, final int pos) {
        // A null entry leaves the row untouched. The name, label and delete steps also need
        // dev_user_name to have been found.
        if (data != null) {
            if (dev_user_name != null) {
                dev_user_name.setText(data.getUsername());
                // adminflag must be non-null. Admin rows get the label and no delete control, also
                // on a recycled row.
                if(data.getAdminflag().equals(Constants.DEV_USER_ADMIN)){
                    dev_user_adminflag.setText(ComHelper.getStringRes(context,R.string.device_user_admin));
                    dev_user_del.setVisibility(View.GONE);
                }else{
                    // For non-admin rows, the label is cleared and the delete control follows isshow.
                    dev_user_adminflag.setText("");
                    if(data.isshow()){
                        dev_user_del.setVisibility(View.VISIBLE);
                    }else{
                        dev_user_del.setVisibility(View.GONE);
                    }
                }

                // The listener is replaced on each bind, so a recycled row passes the auid and
                // position of the user it shows now, not the one it showed before.
                dev_user_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((DeviceUsersActivity)context).showCheckDialog(data.getAuid(),pos);
                    }
                });
            }
        }
    }
}
