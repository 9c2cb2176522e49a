package com.ew.intl.open;

/**
 * Creates the Naver game module's client; loaded by class name, so the module stays optional.
 */
public interface INaverGameClientFactory {

    INaverGameClient createClient();
}
