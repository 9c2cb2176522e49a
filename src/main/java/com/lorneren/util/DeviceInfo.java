/*
 * Lazily fetches device and app details from DeviceUtils and caches them in one process-wide
 * instance, using the context from SDKUtils.getContext(). Each getter checks a sentinel and
 * queries only while the field still holds it: null for strings, below 1 for bootTime and
 * appVersionCode, and KITKAT or lower for apiLevel. A fetch that returns the sentinel is therefore
 * retried on the next call. getDeviceId picks which identifier to return from the SDK
 * configuration on every call.
 */
package com.lorneren.util;

import android.os.Build;

import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;

/**
 * 设备信息工具类
 */
public class DeviceInfo {

    private static final String TAG = Logger.makeTag("k");
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to threads that skip the lock.
     */
    private static volatile DeviceInfo instance;
    private String imei;
    private String hashedImei;
    private String serialNumber;
    private String deviceModel;
    private String deviceBrand;
    private int apiLevel;
    private String osVersion;
    private long bootTime;
    private String androidId;
    private String macAddress;
    private String appVersionName;
    private long appVersionCode;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        // The outer check avoids taking the class lock once the instance exists; the inner one
        // stops two threads that both saw null from creating two instances.
        if(instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 获取IMEI
     *
     * @return IMEI字符串
     */
    public String getImei() {
        if (imei == null) {
            imei = DeviceUtils.getImei(SDKUtils.getContext());
        }
        return imei;
    }

    /**
     * 获取系统启动时间
     *
     * @return 启动时间
     */
    public long getBootTime() {
        if (bootTime < 1) {
            bootTime = DeviceUtils.getBootTime(SDKUtils.getContext());
        }
        return bootTime;
    }

    /**
     * 获取Android ID
     *
     * @return Android ID字符串
     */
    public String getAndroidId() {
        if (androidId == null) {
            androidId = DeviceUtils.getAndroidId(SDKUtils.getContext());
        }
        return androidId;
    }

    /**
     * 获取设备ID（根据配置的设备码类型返回）
     *
     * @return 设备ID
     */
    public String getDeviceId() {
        int deviceCodeType = SDKConfigs.loadDefault().getDeviceCodeType();
        switch (deviceCodeType) {
            case 3:
                // Type 3 returns the value from BigDataEventManager each time, without caching it
                // here.
                return BigDataEventManager.getInstance().getDid();
            case 2: //HashedIMEI
                // The hash is computed once from the cached IMEI and kept; later calls return the
                // same value without hashing again.
                if (hashedImei == null) {
                    hashedImei = HashUtils.hash(getImei());
                }
                return hashedImei;
            case 1: //IMEI
                return getImei();
            default:
                // Any type other than 1, 2 or 3 throws, so callers get an exception rather than a
                // null ID.
                throw new RuntimeException("unknown device code type: " + deviceCodeType);
        }
    }

    /**
     * 获取MAC地址
     *
     * @return MAC地址字符串
     */
    public String getMacAddress() {
        if (macAddress == null) {
            macAddress = DeviceUtils.getMacAddress(SDKUtils.getContext());
        }
        return macAddress;
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public String getSerialNumber() {
        if (serialNumber == null) {
            serialNumber = DeviceUtils.getSerialNumber();
        }
        return serialNumber;
    }

    /**
     * 获取设备品牌
     *
     * @return 设备品牌
     */
    public String getDeviceBrand() {
        if (deviceBrand == null) {
            deviceBrand = DeviceUtils.getDeviceBrand();
        }
        return deviceBrand;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = DeviceUtils.getDeviceModel();
        }
        return deviceModel;
    }

    /**
     * 获取API级别
     *
     * @return API级别
     */
    public int getApiLevel() {
        // Values of 19 (KITKAT) or below count as unset, so on such devices DeviceUtils is queried
        // again on every call.
        if (apiLevel <= Build.VERSION_CODES.KITKAT) {
            apiLevel = DeviceUtils.getApiLevel();
        }
        return apiLevel;
    }

    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public String getOsVersion() {
        if (osVersion == null) {
            osVersion = DeviceUtils.getOsVersion();
        }
        return osVersion;
    }

    /**
     * 获取应用版本名
     *
     * @return 版本名
     */
    public String getAppVersionName() {
        if (appVersionName == null) {
            appVersionName = DeviceUtils.getAppVersionName(SDKUtils.getContext());
        }
        return appVersionName;
    }

    /**
     * 获取应用版本号
     *
     * @return 版本号
     */
    public long getAppVersionCode() {
        // A code below 1 counts as unset and is fetched again on the next call.
        if (appVersionCode < 1) {
            appVersionCode = DeviceUtils.getAppVersionCode(SDKUtils.getContext());
        }
        return appVersionCode;
    }
}
