/*
 * A bean with one bound flag per login type and a list of enabled bind type codes. The flags start
 * false and are set one by one. The list object never changes and only grows through
 * addEnabledTypeList, so one instance gathers the types from every call.
 */
package com.ew.intl.open;

import java.util.ArrayList;
import java.util.List;

/**
 * Which accounts the logged-in user has bound, and which bind types are enabled.
 */
public class BindInfo {

    /**
     * An unset flag reads false, so a type that was never set counts as not bound.
     */
    private boolean boundFacebook;
    private boolean boundGoogle;
    private boolean boundTwitter;
    private boolean boundLINE;
    private boolean boundNaver;
    private boolean boundApple;
    private boolean boundOneStore;
    private boolean boundPlatAccount;
    private boolean boundHuaWei;
    private boolean boundHonor;
    /**
     * Created once and never replaced, so every add goes into this same list.
     */
    private final List<Integer> enabledTypeList = new ArrayList<>();

    public boolean isBoundFacebook() {
        return boundFacebook;
    }

    public void setBoundFacebook(boolean boundFacebook) {
        this.boundFacebook = boundFacebook;
    }

    public boolean isBoundGoogle() {
        return boundGoogle;
    }

    public void setBoundGoogle(boolean boundGoogle) {
        this.boundGoogle = boundGoogle;
    }

    public boolean isBoundTwitter() {
        return boundTwitter;
    }

    public void setBoundTwitter(boolean boundTwitter) {
        this.boundTwitter = boundTwitter;
    }

    public boolean isBoundLINE() {
        return boundLINE;
    }

    public void setBoundLINE(boolean boundLINE) {
        this.boundLINE = boundLINE;
    }

    public boolean isBoundNaver() {
        return boundNaver;
    }

    public void setBoundNaver(boolean boundNaver) {
        this.boundNaver = boundNaver;
    }

    public boolean isBoundApple() {
        return boundApple;
    }

    public void setBoundApple(boolean boundApple) {
        this.boundApple = boundApple;
    }

    public boolean isBoundOneStore() {
        return boundOneStore;
    }

    public void setBoundOneStore(boolean boundOneStore) {
        this.boundOneStore = boundOneStore;
    }

    public boolean isBoundPlatAccount() {
        return boundPlatAccount;
    }

    public void setBoundPlatAccount(boolean boundPlatAccount) {
        this.boundPlatAccount = boundPlatAccount;
    }

    public boolean isBoundHuaWei() {
        return boundHuaWei;
    }

    public void setBoundHuaWei(boolean boundHuaWei) {
        this.boundHuaWei = boundHuaWei;
    }

    public boolean isBoundHonor() {
        return boundHonor;
    }

    public void setBoundHonor(boolean boundHonor) {
        this.boundHonor = boundHonor;
    }

    /**
     * Appends to the types already held; a null list adds nothing.
     */
    public void addEnabledTypeList(List<Integer> types) {
        // Duplicates are kept: adding [1, 2] twice holds [1, 2, 1, 2]. The elements are copied in,
        // so later changes to the passed list do not show here.
        if (types != null) {
            enabledTypeList.addAll(types);
        }
    }

    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes this BindInfo
     * too.
     */
    public List<Integer> getEnabledTypeList() {
        return enabledTypeList;
    }

    @Override
    public String toString() {
        // Uses short keys, for example facebook=true, and prints the enabled types through the
        // list's own format, for example [1, 2].
        return "BindInfo{facebook=" + boundFacebook + ", google=" + boundGoogle + ", twitter=" + boundTwitter
                + ", line=" + boundLINE + ", naver=" + boundNaver + ", apple=" + boundApple
                + ", oneStore=" + boundOneStore + ", plat=" + boundPlatAccount + ", huawei=" + boundHuaWei
                + ", honor=" + boundHonor + ", enabledTypes=" + enabledTypeList + '}';
    }
}
