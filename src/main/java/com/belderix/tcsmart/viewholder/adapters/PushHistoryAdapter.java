/*
 * Renders push history entries stored as maps through CommonBaseAdapter, which calls convert for
 * each row and inflates item_push_history. Each row's delete control first removes the row
 * locally. It then sends a delete action for that entry's id through the shared TransitoryRequest
 * and ALinkBusinessEx. The outcome is only logged, so the row stays removed even if the remote
 * delete fails.
 */
package com.belderix.tcsmart.viewholder.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.belderix.tcsmart.R;
import com.belderix.tcsmart.helper.ComHelper;
import com.belderix.tcsmart.helper.Constants;
import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.base.CommonBaseAdapter;

import java.util.List;
import java.util.Map;

public class PushHistoryAdapter extends CommonBaseAdapter<Map<String, Object>> {

    private String TAG = "---pushadapter---";
    /**
     * One request object serves every deletion; its method and parameters are overwritten before
     * each send.
     */
    TransitoryRequest transitoryRequest;
    ALinkBusinessEx biz;

    public PushHistoryAdapter(Context context, List<Map<String, Object>> datas, boolean isLoadMore, TransitoryRequest transitoryRequest, ALinkBusinessEx biz) {
        super(context, datas, isLoadMore);
        this.transitoryRequest = transitoryRequest;
        this.biz = biz;
    }

    @Override
    protected void convert(ViewHolder holder, final Map<String, Object> data, final int position) {
        // The delete listener is set first, so a row always deletes its own entry. A missing name
        // or message shows empty; a missing or unreadable time clears the time.
        try {
            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position and map come from bind time, and the id is read from the map
                    // only when the control is clicked.
                    deleteItem(position, data.get(Constants.KEY_ID).toString());
                }
            });
            holder.setText(R.id.pushhis_name, data.get(Constants.KEY_NAME) == null ? "" : data.get(Constants.KEY_NAME).toString());
            holder.setText(R.id.pushhis_msg, data.get(Constants.KEY_MSG) == null ? "" : data.get(Constants.KEY_MSG).toString());
            holder.setText(R.id.pushhis_time, ComHelper.times(data.get(Constants.KEY_TIME).toString()));
        } catch (Exception e) {
            holder.setText(R.id.pushhis_time, "");
        }


    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_push_history;
    }

    private void deleteItem(int position, String id) {
        // The row is removed before the request is sent and is not restored whatever the response.
        remove(position);
        transitoryRequest.setMethod("mtop.openalink.message.history.action");
        // The index parameter carries the entry's id, and the action parameter names the operation
        // applied to it.
        transitoryRequest.putParam("index", id);
        transitoryRequest.putParam("action", "delete");
        // Both callbacks only log, and the success log includes the response data for checking.
        biz.request(transitoryRequest, new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                Log.d(TAG, "onSuccess " + transitoryResponse.data);
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                Log.d(TAG, "onFailed");
            }
        });
    }

}
