package com.wellerex.android.interfaces;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Contract to abstract all methods of service that connect to rest server, giving
 * basic structure the request and callback
 */

public interface IRestService {
    /**
     * Sends body to url; the result or failure is reported through callback.
     */
    public void request(final String url, final JSONObject body, final IRestCallback callback);
    /**
     * Use this when the response is a JSON array; headerParams are added to the request.
     */
    public void requestArrayWithHeaders(final String url, final JSONObject body, final IRestCallback callback, final HashMap<String, String> headerParams);
    public void requestWithHeaders(final String url, final JSONObject body, final IRestCallback callback, final HashMap<String, String> headerParams);
}
