package com.ew.intl.vnbh;

/**
 * The identity the real-name dialog collects, under the dialog's field names.
 */
public class VnBhAuthInfo extends IdentityInfo {

    public void setName(String name) {
        setIdCardName(name);
    }

    public void setPhone(String phone) {
        setPhoneNum(phone);
    }

    public void setBirthday(String birthday) {
        setBirthdate(birthday);
    }
}
