/*
 * Carries one order from the game to SDKManager.pay as a mutable bean. Amounts and ids are kept as
 * text, and toString prints every field, including the nested role through its own toString.
 */
package com.lorneren.openapi;

/**
 * The game's order.
 */
public class OrderInfo {
    private String orderNo;
    /**
     * The amount is text, so nothing here parses or rounds it; its format is whatever the caller
     * sets.
     */
    private String amount;
    private String currency;
    private String productId;
    private String productName;
    /**
     * productCount and taskNum have setters but no getters, so within this class only toString
     * reads them.
     */
    private long productCount;
    private String extend;
    /**
     * sign is stored and returned exactly as given; this class never computes or checks it.
     */
    private String sign;
    /**
     * The role is held by reference, so a change to that RoleInfo after setRoleInfo shows through
     * getRoleInfo.
     */
    private RoleInfo roleInfo;
    private String extstr;
    private int taskNum;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCount(long productCount) {
        this.productCount = productCount;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getExtstr() {
        return extstr;
    }

    public void setExtstr(String extstr) {
        this.extstr = extstr;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    @Override
    public String toString() {
        // An unset roleInfo prints as roleInfo=null, and unset productCount and taskNum print as
        // 0, their default values.
        return "OrderInfo{" +
                "orderNo='" + orderNo + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productCount=" + productCount +
                ", extend='" + extend + '\'' +
                ", sign='" + sign + '\'' +
                ", roleInfo=" + roleInfo +
                ", extstr='" + extstr + '\'' +
                ", taskNum=" + taskNum +
                '}';
    }
}
