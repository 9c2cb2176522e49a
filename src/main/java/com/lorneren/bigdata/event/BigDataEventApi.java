/*
 * Contract for the analytics event reporter. It covers init with a domain config, app launch and
 * resume, login, purchase, role and custom events, stopping the heartbeat, and device id access.
 * BigDataEventManager implements it as a null-checking front, and BigDataEventSdk implements it as
 * the reporter that does the work.
 */
package com.lorneren.bigdata.event;

import android.os.Bundle;

import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.SimpleCallback;

import java.util.Map;

public interface BigDataEventApi {
    void onInit(BaseDomainConfig domainConfig);
    void onAppLaunch();
    void onResume();
    void onLogin(String openID, boolean isNewUser, long registerTime);
    void onPurchase(PayConfig order, ChannelPayConfig channelOrder);
    void onRoleEvent(CollectInfo info);
    void onCustomEvent(String eventName, Map<String, Object> paramMap);
    void onCustomEventBundle(String eventName, Bundle bundle);
    void stopHeartbeat();
    String getDid();
    /**
     * Unlike getDid, which returns the id directly, this hands the id to the callback.
     */
    void requestDid(SimpleCallback<String> callback);
}
