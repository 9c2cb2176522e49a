package com.ew.intl.vnbh;

/**
 * Real-name identity a player submits: name on the id card, email, phone and birth date, with the
 * partner the submission is for.
 */
public class IdentityInfo {
    private String idCardName;
    private String email;
    private String phoneNum;
    private String birthdate;
    private String partnerName = SavedAccountManager.PARTNER_NAME;

    public String getIdCardName() {
        return idCardName;
    }

    protected void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    protected void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBirthdate() {
        return birthdate;
    }

    protected void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPartnerName() {
        return partnerName;
    }
}
