package com.ew.intl.behaviour;

import com.ew.intl.bean.InitData;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builds the ResultInfo of a success event from the result object a request delivered. Requests
 * record, for each result they parse, the answer's data and trace id; results not recorded (or
 * null) give empty fields.
 */
public class BehaviourInfoBuilder {
    private static final BehaviourInfoBuilder INSTANCE = new BehaviourInfoBuilder();
    private final Map<Object, ResultInfo> results = new WeakHashMap<>();

    private BehaviourInfoBuilder() {
    }

    public static BehaviourInfoBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Called by a request when it has parsed a result from an answer.
     */
    public synchronized void record(Object result, String udata, String tid) {
        if (result != null) {
            results.put(result, new ResultInfo(udata, tid));
        }
    }

    public synchronized ResultInfo build(Object result) {
        ResultInfo info = result == null ? null : results.get(result);
        return info == null ? new ResultInfo("", "") : info;
    }

    public ResultInfo buildBaseSuccessParams(InitData initData) {
        return build(initData);
    }
}
