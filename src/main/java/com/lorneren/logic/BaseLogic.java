package com.lorneren.logic;

import com.lorneren.channel.open.IChannel;

/**
 * Base of the logic singletons: gives them the channel that SuperSdkManager loads.
 */
public abstract class BaseLogic {

    protected IChannel getChannel() {
        return SuperSdkManager.getInstance().getChannel();
    }

    protected String getChannelId() {
        return SuperSdkManager.getInstance().getChannelIdString(SDKUtils.getContext());
    }
}
