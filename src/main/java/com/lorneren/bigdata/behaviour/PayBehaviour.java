package com.lorneren.bigdata.behaviour;

import com.lorneren.logic.SDKConfigs;
import com.lorneren.util.StringUtils;

/**
 * The pay type and method one payment is reported with.
 */
public class PayBehaviour {
    private String payType;
    private String payMethod;
    private String payMethodId;
    private SdkResult sdkResult;

    /**
     * A payment of the configured pay type, with no method known yet.
     */
    public static PayBehaviour create() {
        PayBehaviour behaviour = new PayBehaviour();
        behaviour.payType = String.valueOf(SDKConfigs.loadDefault().getPayType());
        behaviour.payMethod = "";
        behaviour.payMethodId = "";
        return behaviour;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = StringUtils.nullToEmpty(payType);
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = StringUtils.nullToEmpty(payMethod);
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = StringUtils.nullToEmpty(payMethodId);
    }

    /**
     * The order request's result, for the order-created event.
     */
    public SdkResult getSdkResult() {
        return sdkResult;
    }

    public void setSdkResult(SdkResult sdkResult) {
        this.sdkResult = sdkResult;
    }
}
