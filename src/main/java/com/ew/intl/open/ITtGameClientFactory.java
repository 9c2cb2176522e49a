package com.ew.intl.open;

/**
 * Creates the TapTap module's client; loaded by class name, so the module stays optional.
 */
public interface ITtGameClientFactory {

    ITtGameClient createClient();
}
