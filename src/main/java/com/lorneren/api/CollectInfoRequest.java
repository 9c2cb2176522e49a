/*
 * Sends a request on the "login" path through BaseApi and drops the answer's body. The caller
 * learns only whether the request succeeded.
 */
package com.lorneren.api;

import com.lorneren.util.Logger;

import org.json.JSONObject;

class CollectInfoRequest extends BaseApi<Void> {

    /**
     * The cache key is derived from the class name, so its slot is kept apart from the other
     * requests' slots.
     */
    private static final String CACHE_KEY = Logger.createTag(CollectInfoRequest.class.getName());

    public CollectInfoRequest(int protocol) {
        super(protocol);
    }

    @Override
    protected String getApiPath() {
        return "login";
    }

    @Override
    protected String getCacheKey() {
        return CACHE_KEY;
    }

    @Override
    protected Void parseResult(JSONObject json) throws Exception {
        // Void payload, so the success callback always receives null.
        return null;
    }
}
