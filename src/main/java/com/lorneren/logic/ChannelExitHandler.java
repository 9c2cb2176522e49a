/*
 * Adapts the channel's exit events to the game's ExitCallback. Exiting the game goes through
 * SdkLogic to SuperSdkManager.notifyExit, and the request to show the exit dialog goes to
 * notifyShowExitDialog, both with the same stored callback.
 */
package com.lorneren.logic;

import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.openapi.ExitCallback;

class ChannelExitHandler implements ChannelExitListener {
    final SdkLogic sdkLogic;
    final ExitCallback exitCallback;

    ChannelExitHandler(SdkLogic logic, ExitCallback callback) {
        this.sdkLogic = logic;
        this.exitCallback = callback;
    }

    public void onExitGame() {
        SdkLogic.notifyExitGame(this.sdkLogic, this.exitCallback);
    }

    public void onShowGameExitDialog() {
        SdkLogic.notifyShowExitDialog(this.sdkLogic, this.exitCallback);
    }
}
