package com.ew.intl.open;

/**
 * Gives the payment pre-processing handler; loaded by class name.
 */
public interface IPcsFactory {

    IPcsHandler getHandler();
}
