package com.ew.intl.behaviour;

import com.ew.intl.util.DeviceInfoCache;
import com.ew.intl.util.StringUtil;

import java.util.UUID;

/**
 * The ids the requests carry: did, the device as the behaviour reporting knows it (the device
 * id when that reporting is off), and lid, one id per launch of the app.
 */
public class BehaviourManager {
    private static final BehaviourManager INSTANCE = new BehaviourManager();
    private final String lid = UUID.randomUUID().toString().replace("-", "");

    private BehaviourManager() {
    }

    public static BehaviourManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the device before its activation.
     */
    public void uploadDeviceData() {
        BigDataBehaviourManager.getInstance().onActiveStart();
    }

    public String getDid() {
        String did = BigDataBehaviourManager.getInstance().getDid();
        return StringUtil.isEmpty(did) ? DeviceInfoCache.getInstance().getDeviceId() : did;
    }

    public String getLid() {
        return lid;
    }
}
