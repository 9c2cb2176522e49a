/*
 * Holds the pay type, pay method and method id as strings for pay event reports. The int
 * constructor converts its arguments with String.valueOf and leaves the id empty. The setters
 * return this so calls can be chained. createRandom fills both type and method from the same
 * SdkConfig default pay value.
 */
package com.ew.intl.behaviour;

import com.ew.intl.logic.SdkConfig;

public class PayMethod {
    private String ptype;
    private String pmethod;
    private String pmethodId;

    /**
     * The fields are first set to empty strings and then overwritten. For example, (2, 5) gives
     * ptype "2" and pmethod "5".
     */
    public PayMethod(int pType, int pMethod) {
        this.ptype = "";
        this.pmethod = "";
        this.pmethodId = "";

        this.ptype = String.valueOf(pType);
        this.pmethod = String.valueOf(pMethod);
    }

    public PayMethod setPmethodId(String pmethodId) {
        this.pmethodId = pmethodId;
        return this;
    }

    public PayMethod setPtype(String ptype) {
        this.ptype = ptype;
        return this;
    }

    public PayMethod setPmethod(String pmethod) {
        this.pmethod = pmethod;
        return this;
    }


    public String getPtype() {
        return this.ptype;
    }

    public String getPmethod() {
        return this.pmethod;
    }


    @Override
    public String toString() {
        return super.toString();
    }


    public static PayMethod createRandom() {
        int ptype = SdkConfig.getInstance().getDefaultPayValue();
        int pmethod = SdkConfig.getInstance().getDefaultPayValue();

        return new PayMethod(ptype, pmethod);
    }

    public String getPmethodId() {
        // A null id, as from setPmethodId(null), is reported as an empty string.
        return this.pmethodId == null ? "" : this.pmethodId;
    }
}
