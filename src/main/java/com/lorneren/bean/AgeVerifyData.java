/*
 * Plain holder for an age check answer: the user's open id, the adult flag as text, a timestamp as
 * a long and the message for the age popup, each with a plain getter and setter.
 */
package com.lorneren.bean;

/**
 * 年龄验证结果
 */
public class AgeVerifyData {
    private String openId;
    private String adult;
    private long timestamp;
    private String agePopupMessage;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAgePopupMessage() {
        return agePopupMessage;
    }

    public void setAgePopupMessage(String agePopupMessage) {
        this.agePopupMessage = agePopupMessage;
    }
}
