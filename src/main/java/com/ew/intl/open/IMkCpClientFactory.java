package com.ew.intl.open;

/**
 * Creates the MkCp module's client; loaded by class name, so the module stays optional.
 */
public interface IMkCpClientFactory {

    IMkCpClient createClient();
}
