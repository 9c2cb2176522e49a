package com.ew.intl.open;

/**
 * Creates the Huawei game module's client; loaded by class name, so the module stays optional.
 */
public interface IHwGameClientFactory {

    IHwGameClient createClient();
}
