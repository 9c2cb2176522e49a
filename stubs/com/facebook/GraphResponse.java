/* Stand-in for the Facebook SDK's GraphResponse: a graph answer, or its error text. */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    private final String errorMessage;

    GraphResponse(JSONObject jsonObject, String errorMessage) {
        this.jsonObject = jsonObject;
        this.errorMessage = errorMessage;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Null when the request succeeded. */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (errorMessage == null ? jsonObject : "error: " + errorMessage) + "}";
    }
}
