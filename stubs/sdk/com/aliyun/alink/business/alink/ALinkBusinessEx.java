package com.aliyun.alink.business.alink;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device cloud SDK's request client, not the real SDK: it asks the in-memory
 * DeviceCloud. The method and params are taken when request() is called; the answer is computed
 * and delivered later on the main thread, as a network call would be.
 */
public class ALinkBusinessEx {

    public interface IListener {
        void onSuccess(TransitoryRequest request, TransitoryResponse response);

        void onFailed(TransitoryRequest request, AError error);
    }

    public void request(final TransitoryRequest request, final IListener listener) {
        final String method = request.getMethod();
        final Map<String, Object> params = new HashMap<>(request.getParams());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TransitoryResponse response = new TransitoryResponse();
                try {
                    response.data = DeviceCloud.get().answer(method, params);
                } catch (DeviceCloud.Failure f) {
                    listener.onFailed(request, new AError(f.subCode));
                    return;
                }
                listener.onSuccess(request, response);
            }
        });
    }
}
