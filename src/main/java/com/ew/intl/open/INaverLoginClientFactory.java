package com.ew.intl.open;

/**
 * Creates the Naver login module's client; loaded by class name, so the module stays optional.
 */
public interface INaverLoginClientFactory {

    INaverLoginClient createClient();
}
