package com.lorneren.openapi;

/**
 * Receives each answer of the customer-service message heartbeat.
 */
public interface CustomerServiceMsgCallback {

    void onData(CustomerServiceMsgData customerServiceMsgData);
}
