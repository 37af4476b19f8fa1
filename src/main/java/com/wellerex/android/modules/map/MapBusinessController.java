/*
 * Keeps a cache of wind sessions for a map screen and decides which of them the view draws.
 * startMap loads the direction unit, speed unit and time window from shared preferences and then
 * shows the view. viewReady then either asks the information handler for sessions or redraws from
 * the cache. Session JSON arrives through markersResponse or addNewSpot and is turned into
 * MapMeasurement objects keyed by session key. getMarkersByTime filters the cache by start time
 * and sends the matches to the view. Unit and window changes are saved to preferences before each
 * redraw.
 */
package com.wellerex.android.modules.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.interfaces.ISharedPreferences;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.MeasurementsTime;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.models.FirebaseSession;
import com.wellerex.android.models.FirebaseSessionLocation;
import com.wellerex.android.models.MapMeasurement;
import com.wellerex.android.modules.map.interfaces.IMapInformationHandler;
import com.wellerex.android.modules.map.interfaces.IMapInformationListener;
import com.wellerex.android.modules.map.interfaces.IMapRepresentationHandler;
import com.wellerex.android.modules.map.interfaces.IMapRepresentationListener;
import com.wellerex.android.modules.map.interfaces.IMapTransactionHandler;
import com.wellerex.android.util.Constants;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapBusinessController extends BusinessAbstractController implements
        IMapRepresentationListener, IMapTransactionHandler, IMapInformationListener {
    private static final String TAG = "MapBusiness";

    private IMapInformationHandler informationHandler;
    private IMapRepresentationHandler representationHandler;

    private ISharedPreferences sharedPreferences;

    /**
     * Cache keyed by session key, where a repeated key replaces the earlier entry. viewReady uses
     * an empty cache as its signal to fetch.
     */
    private HashMap<String, MapMeasurement> hashMapMeasurements = new HashMap<>();

    //
    // Session Variables
    //

    private DirectionUnit directionUnit;
    /**
     * These three settings stay null until startMap or a preference notification loads them, and
     * the getters and redraws depend on that.
     */
    private SpeedUnit speedUnit;
    private MeasurementsTime measurementsTime;

    public void setInformationHandler(IMapInformationHandler informationHandler) {
        this.informationHandler = informationHandler;
    }

    public void setRepresentationHandler(IMapRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    public void setSharedPreferences(ISharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    //
    // Implementation IMapTransactionHandler
    //

    @Override
    public void startMap() {
        // The second argument is the fallback name. valueOf throws IllegalArgumentException if the
        // stored name matches no constant.
        directionUnit = DirectionUnit.valueOf(sharedPreferences.getString("direction_unit",
                DirectionUnit.CARDINAL.name()));
        speedUnit = SpeedUnit.valueOf(sharedPreferences.getString("speed_unit",
                SpeedUnit.MS.name()));
        measurementsTime = MeasurementsTime.valueOf(sharedPreferences.getString("measurements_time",
                MeasurementsTime.THREE.name()));
        // The units are loaded before showView, so they are already set when the view appears.
        representationHandler.showView();
    }

    //
    // Implementation IMapRepresentationListener
    //

    @Override
    public void getMarkersByTime(int hoursAgo) {
        // Cutoff in epoch milliseconds: for hoursAgo 3 it is now minus 3*1000*3600 = 10,800,000
        // ms. Multiplying by 3600L makes the result a long.
        long startTime = new Date(System.currentTimeMillis() - hoursAgo * 1000 * 3600L).getTime();
        // Also saves the window, as the constant that MeasurementsTime.valueOf maps hoursAgo to.
        sharedPreferences.save("measurements_time", MeasurementsTime.valueOf(hoursAgo).name());
        // Sessions that start at or after the cutoff become markers, in HashMap order, which is
        // unspecified.
        for (Map.Entry<String, MapMeasurement> e : hashMapMeasurements.entrySet()) {
            MapMeasurement value = e.getValue();
            if (startTime <= value.getStartTime().getTime()) {
                representationHandler.addMarker(value);
            }
        }
        // Ends the batch even when no session matched, so the view can finish its update.
        representationHandler.doneWithMarkers();
    }

    @Override
    public void updateSpeedUnit() {
        // Moves to the next speed unit, saves it, refreshes the unit display and redraws with the
        // current window.
        speedUnit = SpeedUnit.nextUnit(getSpeedUnit());
        sharedPreferences.save("speed_unit", speedUnit.name());
        representationHandler.updateUnit();
        getMarkersByTime(measurementsTime.toDisplayValue());
    }

    @Override
    public void updateMeasurementsTime() {
        // Moves to the next window, saves it and redraws using the new window's hour count from
        // toDisplayValue.
        measurementsTime = MeasurementsTime.nextTime(getMeasurementsTime());
        sharedPreferences.save("measurements_time", measurementsTime.name());
        representationHandler.updateUnit();
        getMarkersByTime(measurementsTime.toDisplayValue());
    }

    /**
     * Returns null if the location or either coordinate is missing, and callers then skip the
     * session. getTimeStart is unboxed without a check, so a missing start time throws
     * NullPointerException.
     */
    private MapMeasurement generateMapMeasurement(FirebaseSession firebaseSession, String key) {
        FirebaseSessionLocation location = firebaseSession.getLocation();

        if (location == null || location.getLat() == null || location.getLon() == null) {
            return null;
        }

        MapMeasurement measurement = new MapMeasurement();
        measurement.setStartTime(new Date(firebaseSession.getTimeStart().longValue()));
        if (firebaseSession.getTimeEnd() != null)
            measurement.setEndTime(new Date(firebaseSession.getTimeEnd().longValue()));
        // The uid is the same key that the cache uses.
        measurement.setUid(key);
        measurement.setPosition(new LatLng(location.getLat(), location.getLon()));

        // Missing mean or max wind is shown as 0, while a missing direction stays null.
        Double windMean = 0.0;
        Double windMax = 0.0;
        Float windDirection = null;

        if (firebaseSession.getWindMean() != null)
            windMean = firebaseSession.getWindMean();
        if (firebaseSession.getWindMax() != null)
            windMax = firebaseSession.getWindMax();
        if (firebaseSession.getWindDirection() != null)
            windDirection = firebaseSession.getWindDirection().floatValue();

        measurement.setWindSpeedAvg(windMean.floatValue());
        measurement.setWindSpeedMax(windMax.floatValue());
        measurement.setWindDirection(windDirection);

        return measurement;
    }

    @Override
    public DirectionUnit getDirectionUnit() {
        return directionUnit;
    }

    @Override
    public SpeedUnit getSpeedUnit() {
        return speedUnit;
    }

    @Override
    public MeasurementsTime getMeasurementsTime() {
        return measurementsTime;
    }

    @Override
    public int getMapType() {
        // The fallback is "Satellite", which gives the hybrid map type. Any other stored value
        // gives terrain.
        return sharedPreferences.getString("map_type", "Satellite").equals("Satellite") ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_TERRAIN;
    }

    @Override
    public void viewReady() {
        // An empty cache starts a fetch. markersResponse then fills the cache and hides loading
        // without calling getMarkersByTime.
        if (hashMapMeasurements.isEmpty()) {
            informationHandler.getMarketsByTime();
        } else {
            // Redraws the chosen time window.
            getMarkersByTime(measurementsTime.toDisplayValue());
        }
    }

    @Override
    public void addNewSpot(String key, JSONObject data) {
        // gson comes from the parent class. Sessions without a usable location are dropped, and
        // nothing is redrawn here.
        FirebaseSession firebaseSession = gson.fromJson(data.toString(), FirebaseSession.class);
        MapMeasurement mapMeasurement = generateMapMeasurement(firebaseSession, key);
        if (mapMeasurement != null) {
            hashMapMeasurements.put(key, mapMeasurement);
        }
    }

    @Override
    public void didReceivedNotification(Integer type, Object... args) {
        // args[0] must be a Boolean. When it is true, all three settings are reloaded from
        // preferences and the markers are redrawn.
        if (type.equals(Constants.NOTIFICATION_SHARED_PREFERENCE)) {
            boolean mapTypeChanged = (Boolean) args[0];
            if (mapTypeChanged) {
                directionUnit = DirectionUnit.valueOf(sharedPreferences.getString("direction_unit",
                        DirectionUnit.CARDINAL.name()));
                speedUnit = SpeedUnit.valueOf(sharedPreferences.getString("speed_unit",
                        SpeedUnit.MS.name()));
                measurementsTime = MeasurementsTime.valueOf(sharedPreferences.getString("measurements_time",
                        MeasurementsTime.THREE.name()));
                representationHandler.updateUnit();
                getMarkersByTime(measurementsTime.toDisplayValue());
            }
        }
    }

    @Override
    public void markersResponse(JSONObject response) {
        Iterator<String> iter = response.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // Each top-level key is one session. If get throws JSONException, the error is
                // logged, that key is skipped and the loop goes on.
                FirebaseSession firebaseSession = gson.fromJson(response.get(key).toString(), FirebaseSession.class);
                MapMeasurement mapMeasurement = generateMapMeasurement(firebaseSession, key);
                if (mapMeasurement != null) {
                    hashMapMeasurements.put(key, mapMeasurement);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs once, after every key has been handled.
        representationHandler.hideLoading();
    }
}
