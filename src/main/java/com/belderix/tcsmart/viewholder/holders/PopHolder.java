/*
 * Binds one button in a popup list shown by CenterFragment. Tapping it switches the fragment to
 * that entry's messages.
 */
package com.belderix.tcsmart.viewholder.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.belderix.tcsmart.R;
import com.belderix.tcsmart.fragment.CenterFragment;
import com.belderix.tcsmart.helper.Constants;

import java.util.Map;

public class PopHolder extends RecyclerView.ViewHolder {
    private String TAG = "---alarm---";
    private Button pop_name;
    private Map<String, Object> mData;

    public PopHolder(View itemView) {
        super(itemView);
        pop_name = (Button) itemView.findViewById(R.id.pop_name);
    }

    public void bindData(Map<String, Object> data, final CenterFragment fragment, final int pos) {
        this.mData = data;
        if (data.size() > 0) {
            pop_name.setText(mData.get(Constants.KEY_ALARMNAME).toString());

            pop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The steps run in this order. The chosen id is stored on the fragment and
                    // saved under "msgnow" through sph.addData. The adapter is reset and START_NO
                    // is set to 0 before getMessageList runs, so the new request starts from a
                    // cleared list. Only then is the popup dismissed.
                    String uuid = mData.get(Constants.KEY_ID).toString();
                    fragment.uuid = uuid;
                    fragment.sph.addData("msgnow", uuid);
                    fragment.mAdapter.reset();
                    fragment.START_NO = 0;
                    fragment.getMessageList(uuid);
                    fragment.mPopupWindow.dismiss();
                }
            });
        }
    }
}
