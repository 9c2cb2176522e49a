package com.lorneren.channel.open;

/**
 * The channel either exits the game itself or asks the game to show its own exit dialog.
 */
public interface ChannelExitListener {

    void onExitGame();

    void onShowGameExitDialog();
}
