package com.lorneren.bigdata.behaviour;

import com.lorneren.bean.PayOrder;
import com.lorneren.util.StringUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Links each parsed answer to the request result it came from (BaseApi adds it on success), so
 * that the flows reporting that answer later can report its URL and trace id.
 */
public class BehaviourEventBuilder {
    private static volatile BehaviourEventBuilder instance;
    /** Weak keys: an answer no one holds any more drops its result. */
    private final Map<Object, SdkResult> results = Collections.synchronizedMap(new WeakHashMap<>());

    private BehaviourEventBuilder() {
    }

    public static BehaviourEventBuilder getInstance() {
        if (instance == null) {
            synchronized (BehaviourEventBuilder.class) {
                if (instance == null) {
                    instance = new BehaviourEventBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * A null answer (requests without data) is not kept.
     */
    public void add(Object data, SdkResult result) {
        if (data == null || result == null) {
            return;
        }
        results.put(data, result);
    }

    /**
     * The result the answer came with; an empty one when it is unknown.
     */
    public SdkResult build(Object data) {
        SdkResult result = data == null ? null : results.get(data);
        return result == null ? new SdkResult("", "") : result;
    }

    /**
     * The pay type and method the server gave the order, with the order's request result.
     */
    public PayBehaviour createPayBehaviour(PayOrder order) {
        PayBehaviour behaviour = PayBehaviour.create();
        if (order != null) {
            if (StringUtils.isNotEmpty(order.getPayType())) {
                behaviour.setPayType(order.getPayType());
            }
            behaviour.setPayMethod(order.getPayMethod());
            behaviour.setPayMethodId(order.getPayMethodId());
        }
        behaviour.setSdkResult(build(order));
        return behaviour;
    }
}
