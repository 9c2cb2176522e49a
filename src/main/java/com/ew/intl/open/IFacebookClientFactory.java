package com.ew.intl.open;

/**
 * Creates the Facebook module's client; loaded by class name so the module stays optional.
 */
public interface IFacebookClientFactory {

    IFacebookClient createClient();
}
