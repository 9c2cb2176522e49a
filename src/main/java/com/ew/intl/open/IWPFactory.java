package com.ew.intl.open;

/**
 * Creates the WP module's client; loaded by class name, so the module stays optional.
 */
public interface IWPFactory {

    WPClient createClient();
}
