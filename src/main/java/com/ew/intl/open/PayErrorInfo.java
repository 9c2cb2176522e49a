/*
 * Carries an error code and message, the pay type, and the SDK and third-party order numbers.
 * ModuleHelper.reportPayError sends it to the server. The ints default to 0 and the strings to
 * null until set. toString prints all five fields.
 */
package com.ew.intl.open;

/**
 * A payment failure reported to the server.
 */
public class PayErrorInfo {

    private int errCode;
    private String errMsg;
    private int payType;
    private String sdkOrderNum;
    private String thirdOrderNum;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    public String getThirdOrderNum() {
        return thirdOrderNum;
    }

    public void setThirdOrderNum(String thirdOrderNum) {
        this.thirdOrderNum = thirdOrderNum;
    }

    @Override
    public String toString() {
        return "PayErrorInfo{"
                + "errCode=" + errCode
                + ", errMsg='" + errMsg + '\''
                + ", payType=" + payType
                + ", sdkOrderNum='" + sdkOrderNum + '\''
                + ", thirdOrderNum='" + thirdOrderNum + '\''
                + '}';
    }
}
