/*
 * Lazily caches device and app facts in one process-wide instance, so each is fetched once from
 * DeviceInfoUtil or the application context and then reused. getInstance creates that instance
 * with double-checked locking on the volatile field. Each getter fills its own field on first
 * call, treating null, or an unset number, as not yet loaded. getDeviceCode uses the configured
 * device code type to choose which identifier is reported.
 */
package com.ew.intl.util;

import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;

public class DeviceInfoCache {
    private static final String TAG = LogUtil.makeTag("m");

    private static volatile DeviceInfoCache sInstance;

    protected DeviceInfoCache() {
    }

    public static DeviceInfoCache getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfoCache.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfoCache();
                }
            }
        }

        return sInstance;
    }

    private String deviceId;
    private long installTime;
    private String deviceIp;
    private String packageName;
    private String model;
    private String brand;
    private String manufacturer;
    private int apiLevel;
    private String cpuInfo;
    private String hashedDeviceId;

    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceInfoUtil.getDeviceId(AccountRepository.getContext());
        }
        return deviceId;
    }

    @SuppressWarnings("unused")
    public long getInstallTime() {
        // A stored value below 1 counts as not loaded, so a fetch that yields 0 is repeated on
        // every call.
        if (installTime < 1) {
            installTime = DeviceInfoUtil.getInstallTime(AccountRepository.getContext());
        }
        return installTime;
    }

    public String getDeviceIp() {
        if (deviceIp == null) {
            deviceIp = DeviceInfoUtil.getDeviceIp(AccountRepository.getContext());
        }
        return deviceIp;
    }

    public String getDeviceCode() {
        final int type = SdkConfig.getInstance().getDeviceCodeType();
        // Type 1 returns the raw device id, type 2 its hash (computed once and then cached), and
        // type 3 the id from BigDataBehaviourManager; any other type, such as 0, throws a
        // RuntimeException.
        switch (type) {
            case 1:
                return this.getDeviceId();
            case 2:
                if (hashedDeviceId == null) hashedDeviceId = HashUtil.hash(this.getDeviceId());
                return hashedDeviceId;
            case 3:
                return BigDataBehaviourManager.getInstance().getDid();
        }

        throw new RuntimeException("unknown device code type: " + type);
    }

    public String getPackageName() {
        if (packageName == null) {
            packageName = AccountRepository.getContext().getPackageName();
        }
        return packageName;
    }

    @SuppressWarnings("unused")
    public String getModel() {
        if (model == null) {
            model = DeviceInfoUtil.getModel();
        }
        return model;
    }

    @SuppressWarnings("unused")
    public String getBrand() {
        if (brand == null) {
            brand = DeviceInfoUtil.getBrand();
        }
        return brand;
    }

    @SuppressWarnings("unused")
    public String getManufacturer() {
        if (manufacturer == null) {
            manufacturer = DeviceInfoUtil.getManufacturer();
        }
        return manufacturer;
    }

    public int getApiLevel() {
        // The level is fetched again while the stored value is 19 or lower; the initial 0 always
        // triggers the first fetch.
        if (apiLevel <= 19) {
            apiLevel = DeviceInfoUtil.getApiLevel();
        }
        return apiLevel;
    }

    public String getCpuInfo() {
        if (cpuInfo == null) {
            cpuInfo = DeviceInfoUtil.getCpuInfo();
        }
        return cpuInfo;
    }

}
