/*
 * Declares what the map view asks of its controller: signal readiness, cycle the speed unit or
 * time window, filter markers by hours, add one session, and read the units and map type.
 */
package com.wellerex.android.modules.map.interfaces;

import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.MeasurementsTime;
import com.wellerex.android.measure.entity.SpeedUnit;

import org.json.JSONObject;

public interface IMapRepresentationListener {
    void viewReady();

    void updateSpeedUnit();
    void updateMeasurementsTime();
    void getMarkersByTime(int hoursAgo);
    void addNewSpot(String key, JSONObject response);

    DirectionUnit getDirectionUnit();
    SpeedUnit getSpeedUnit();
    MeasurementsTime getMeasurementsTime();
    int getMapType();
}
