/*
 * Records ten third-party bind flags and a growing list of enabled bind type codes. The flags
 * default to false and can only be written through setters. The list only grows, through
 * addEnabledTypeList, with no removal and no duplicate check. Nothing is read back except through
 * toString.
 */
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
    /**
     * The list is final and created once, so callers add to it rather than replace it. A type
     * added twice appears twice.
     */
    private final List<Integer> enabledTypeList = new ArrayList<>();

    public void setBoundGoogle(boolean boundGoogle) {
        this.boundGoogle = boundGoogle;
    }

    public void setBoundFacebook(boolean boundFacebook) {
        this.boundFacebook = boundFacebook;
    }

    public void setBoundTwitter(boolean boundTwitter) {
        this.boundTwitter = boundTwitter;
    }

    public void setBoundLine(boolean boundLine) {
        this.boundLine = boundLine;
    }

    public void setBoundNaver(boolean boundNaver) {
        this.boundNaver = boundNaver;
    }

    public void setBoundApple(boolean boundApple) {
        this.boundApple = boundApple;
    }

    public void setBoundOneStore(boolean boundOneStore) {
        this.boundOneStore = boundOneStore;
    }

    public void setBoundPlatAccount(boolean boundPlatAccount) {
        this.boundPlatAccount = boundPlatAccount;
    }

    public void setBoundHuaWei(boolean boundHuaWei) {
        this.boundHuaWei = boundHuaWei;
    }

    public void setBoundHonor(boolean boundHonor) {
        this.boundHonor = boundHonor;
    }

    /**
     * Adds to the list; a null list adds nothing.
     */
    public void addEnabledTypeList(List<Integer> types) {
        if (types != null) {
            // addAll copies the elements at call time, so later changes to the caller's list do
            // not show here. A null element inside that list is kept.
            enabledTypeList.addAll(types);
        }
    }

    /**
     * Written as a JSON member, as ProductInfo does: the game wraps it in braces, giving
     * {"UserBindInfo":{...}}.
     */
    @Override
    public String toString() {
        // Booleans print bare as true or false. The list prints through List.toString, for example
        // ,"enabledTypeList":[1, 2]}, and an empty list prints []. Both forms are valid JSON
        // values.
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
