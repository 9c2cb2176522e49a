/*
 * Outcome of IChannel.doShare: success, cancel, or failure with a message.
 */
package com.lorneren.channel.open;

public interface ChannelShareListener {

    void onSuccess();

    void onCancel();

    void onFail(String msg);
}
