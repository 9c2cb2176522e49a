package com.lorneren.openapi;

/**
 * The channel either exits the game itself or asks the game to show its own exit dialog.
 */
public interface ExitCallback {

    void onExitGame();

    void onShowExitDialog();
}
