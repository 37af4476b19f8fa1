/*
 * Receives loaded sessions as one JSON object whose keys are the session keys.
 */
package com.wellerex.android.modules.map.interfaces;

import org.json.JSONObject;

public interface IMapInformationListener {
    void markersResponse(JSONObject response);
}
