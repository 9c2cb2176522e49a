package com.lorneren.open;

/**
 * Outcome of playing an ad video through the channel.
 */
public interface PlayAdVideoListener {

    void onAdPlayFinished();

    void onAdSkipped();

    void onAdPlayFailed(String msg);
}
