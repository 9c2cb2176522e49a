package com.lorneren.open;

/**
 * Answer of the agreement shown when the game is entered for the first time.
 */
public interface AgreementListener {

    void onAgree();
}
