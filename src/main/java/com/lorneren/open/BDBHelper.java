/*
 * Gives a lazily created, process-wide singleton that passes device id, trace id and custom event
 * calls on to the BehaviourTracker singleton. It keeps no state of its own apart from that
 * instance.
 */
package com.lorneren.open;

import com.lorneren.bigdata.behaviour.BehaviourTracker;

import java.util.Map;

public class BDBHelper {
    private static volatile BDBHelper instance;

    private BDBHelper() {
    }

    public static BDBHelper getInstance() {
        if (instance == null) {
            synchronized (BDBHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance, and volatile lets other threads see
                // the fully built instance.
                if (instance == null) {
                    instance = new BDBHelper();
                }
            }
        }

        return instance;
    }

    public String getDid() {
        return BehaviourTracker.getInstance().getDid();
    }

    public String getTraceId() {
        return BehaviourTracker.getInstance().getTraceId();
    }

    /**
     * 自定义事件接口
     */
    public void onCustomEvent(String eventName, Map<String, Object> properties) {
        BehaviourTracker.getInstance().track(eventName, properties);
    }
}
