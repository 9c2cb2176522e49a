/*
 * A one-method callback whose onExit has no arguments, so an implementation learns only that the
 * exit happened.
 */
package com.ew.intl.open;

public interface ExitListener {

    void onExit();
}
