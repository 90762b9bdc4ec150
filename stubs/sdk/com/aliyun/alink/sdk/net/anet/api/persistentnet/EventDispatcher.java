package com.aliyun.alink.sdk.net.anet.api.persistentnet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device cloud SDK's push channel, not the real SDK: the in-memory device cloud
 * (DeviceCloud.pushStatus) hands pushes to dispatch, which delivers them on the calling thread.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<IOnPushListener> listeners = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerOnPushListener(IOnPushListener listener, boolean sticky) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnPushListener(IOnPushListener listener) {
        listeners.remove(listener);
    }

    /** Gives payload to every listener whose filter accepts method. */
    public void dispatch(String method, String payload) {
        for (IOnPushListener l : listeners) {
            if (l.filter(method)) {
                l.onCommand(payload);
            }
        }
    }
}
