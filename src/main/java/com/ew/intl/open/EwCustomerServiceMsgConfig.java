/*
 * Holds one setting, the gap in seconds between customer-service message checks; a new instance
 * starts at 60 and the setter stores any int, including zero or negatives, without a check.
 */
package com.ew.intl.open;

/**
 * Customer-service message heartbeat settings: seconds between two checks.
 */
public class EwCustomerServiceMsgConfig {

    private int intervalSeconds = 60;

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public String toString() {
        return "EwCustomerServiceMsgConfig{"
                + "intervalSeconds=" + intervalSeconds
                + '}';
    }
}
