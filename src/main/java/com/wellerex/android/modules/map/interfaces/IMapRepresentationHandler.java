/*
 * Declares map view operations: show itself, refresh units, add markers in a batch that
 * doneWithMarkers ends, and hide loading.
 */
package com.wellerex.android.modules.map.interfaces;

import com.wellerex.android.models.MapMeasurement;

public interface IMapRepresentationHandler {
    void showView();

    void updateUnit();

    void addMarker(MapMeasurement mapMeasurement);
    void doneWithMarkers();
    void hideLoading();
}
