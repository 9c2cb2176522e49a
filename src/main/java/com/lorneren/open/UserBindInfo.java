package com.lorneren.open;

import java.util.ArrayList;
import java.util.List;

/**
 * Which third-party accounts are bound to the logged-in account, and which bind types the channel
 * offers.
 */
public class UserBindInfo {
    private boolean boundGoogle;
    private boolean boundFacebook;
    private boolean boundTwitter;
    private boolean boundLine;
    private boolean boundNaver;
    private boolean boundApple;
    private boolean boundOneStore;
    private boolean boundPlatAccount;
    private boolean boundHuaWei;
    private boolean boundHonor;
    private final List<Integer> enabledTypeList = new ArrayList<>();

    public boolean isBoundGoogle() {
        return boundGoogle;
    }

    public void setBoundGoogle(boolean boundGoogle) {
        this.boundGoogle = boundGoogle;
    }

    public boolean isBoundFacebook() {
        return boundFacebook;
    }

    public void setBoundFacebook(boolean boundFacebook) {
        this.boundFacebook = boundFacebook;
    }

    public boolean isBoundTwitter() {
        return boundTwitter;
    }

    public void setBoundTwitter(boolean boundTwitter) {
        this.boundTwitter = boundTwitter;
    }

    public boolean isBoundLine() {
        return boundLine;
    }

    public void setBoundLine(boolean boundLine) {
        this.boundLine = boundLine;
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

    public List<Integer> getEnabledTypeList() {
        return enabledTypeList;
    }

    /**
     * Adds to the list; a null list adds nothing.
     */
    public void addEnabledTypeList(List<Integer> types) {
        if (types != null) {
            enabledTypeList.addAll(types);
        }
    }

    /**
     * Written as a JSON member, as ProductInfo does: the game wraps it in braces, giving
     * {"UserBindInfo":{...}}.
     */
    @Override
    public String toString() {
        return "\"UserBindInfo\":{" +
                "\"boundGoogle\":" + boundGoogle +
                ",\"boundFacebook\":" + boundFacebook +
                ",\"boundTwitter\":" + boundTwitter +
                ",\"boundLine\":" + boundLine +
                ",\"boundNaver\":" + boundNaver +
                ",\"boundApple\":" + boundApple +
                ",\"boundOneStore\":" + boundOneStore +
                ",\"boundPlatAccount\":" + boundPlatAccount +
                ",\"boundHuaWei\":" + boundHuaWei +
                ",\"boundHonor\":" + boundHonor +
                ",\"enabledTypeList\":" + enabledTypeList +
                '}';
    }
}
