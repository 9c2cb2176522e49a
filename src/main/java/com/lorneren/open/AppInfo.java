/*
 * Plain holder of device, network, display, version, language and country values. It has setters
 * but no getters, so toString is the only reader of these fields in this class.
 */
package com.lorneren.open;

/**
 * Snapshot of the device and app that SuperSdkManager.buildAppInfo fills.
 */
public class AppInfo {
    private String deviceId;
    private String deviceModel;
    private String networkType;
    private String macAddress;
    private String resolution;
    /**
     * Version codes are ints and version names are strings; each is set on its own, and nothing
     * here checks that a code and its name agree.
     */
    private int sdkVersionCode;
    private String sdkVersionName;
    private String appVersionName;
    private int appVersionCode;
    private String sysVersionName;
    private int sysVersionCode;
    /**
     * Language is an int, unlike countryCode, which is text; this class gives the number no
     * meaning.
     */
    private int language;
    private String countryCode;

    /**
     * Each setter stores the value as given; a null is accepted and later printed as null.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setSysVersionName(String sysVersionName) {
        this.sysVersionName = sysVersionName;
    }

    public void setSysVersionCode(int sysVersionCode) {
        this.sysVersionCode = sysVersionCode;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Text fields are quoted and number fields are not, so an unset text field prints as
     * deviceId='null' and an unset number as sdkVersionCode=0.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", networkType='" + networkType + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", resolution='" + resolution + '\'' +
                ", sdkVersionCode=" + sdkVersionCode +
                ", sdkVersionName='" + sdkVersionName + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", sysVersionName='" + sysVersionName + '\'' +
                ", sysVersionCode=" + sysVersionCode +
                ", language=" + language +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
