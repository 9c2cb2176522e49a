package com.lorneren.api;

/**
 * Age verification, email binding and age status query: the request LoginRequest holds, under the
 * name ApiRequests uses.
 */
class AgeVerifyRequest extends LoginRequest {

    public AgeVerifyRequest(int protocol) {
        super(protocol);
    }
}
