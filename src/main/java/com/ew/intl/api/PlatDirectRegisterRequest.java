package com.ew.intl.api;

/**
 * Registers an account on the account platform without a code.
 */
public class PlatDirectRegisterRequest extends PlatRegisterRequest {

    public PlatDirectRegisterRequest() {
        super("/direct-register");
    }
}
