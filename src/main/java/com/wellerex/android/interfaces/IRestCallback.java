package com.wellerex.android.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class callback that notify to object interested about the response from rest calls
 */

public interface IRestCallback {
    /**
     * Called when the response body is a JSON object.
     */
    public void onResponse(JSONObject response);
    /**
     * Called instead of onResponse when the body is a JSON array.
     */
    public void onResponseArray(JSONArray response);
    public void onErrorResponse();
}
