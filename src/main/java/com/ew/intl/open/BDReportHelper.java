package com.ew.intl.open;

import com.ew.intl.behaviour.BigDataBehaviourManager;

/**
 * Lets the SDK's modules report what they send to their own services to the big-data event log.
 */
public class BDReportHelper {

    /**
     * @param channel the service the event went to, e.g. "facebook" or "firebase"
     */
    public static void reportChannelLog(String eventName, String orderId, String amount, String currency,
                                        String extras, String channel) {
        BigDataBehaviourManager.getInstance().reportEventLog(eventName, orderId, amount, currency, extras, channel);
    }
}
