package com.lorneren.openapi;

/**
 * Settings of the customer-service message heartbeat.
 */
public class CustomerServiceMsgConfig {
    /**
     * Seconds between two pulls.
     */
    private int intervalSeconds;

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public String toString() {
        return "CustomerServiceMsgConfig{intervalSeconds=" + intervalSeconds + '}';
    }
}
