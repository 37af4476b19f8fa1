// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): a Graph answer, or its error.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
