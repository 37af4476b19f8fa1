/*
 * Serves two callers through one IRestService: the map asks for recent sessions, and the summary
 * asks for the weather at a session's position. Each result goes to a listener set beforehand with
 * setMapController or setSummaryController. Each callback branch, including the failures, calls
 * that listener once.
 */
package com.wellerex.android.services;

import com.wellerex.android.interfaces.IInformationService;
import com.wellerex.android.interfaces.IRestCallback;
import com.wellerex.android.interfaces.IRestService;
import com.wellerex.android.masters.InjectionManager;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.modules.map.interfaces.IMapInformationHandler;
import com.wellerex.android.modules.map.interfaces.IMapInformationListener;
import com.wellerex.android.modules.summary.interfaces.ISummaryInformationHandler;
import com.wellerex.android.modules.summary.interfaces.ISummaryInformationListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the map's recent sessions from the REST server and the weather of a session's place
 * from the weather server (the system property wellerex.weather, by default WELLEREX_SERVER).
 */
public class InformationService implements IInformationService, IMapInformationHandler, ISummaryInformationHandler {

    /**
     * 24 h in milliseconds: 24 * 3600 * 1000 = 86,400,000. The long literals keep the product in
     * long arithmetic.
     */
    private static final long MAP_WINDOW_MS = 24L * 3600L * 1000L;

    private IRestService restService;
    private ISummaryInformationListener summaryController;
    private IMapInformationListener mapController;

    public void setRestService(IRestService restService) {
        this.restService = restService;
    }

    public void setSummaryController(ISummaryInformationListener summaryController) {
        this.summaryController = summaryController;
    }

    public void setMapController(IMapInformationListener mapController) {
        this.mapController = mapController;
    }

    /**
     * The sessions started in the last 24 hours, keyed by session key; a failure hands on none.
     */
    @Override
    public void getMarketsByTime() {
        long startAt = System.currentTimeMillis() - MAP_WINDOW_MS;
        // %22 is a URL-encoded double quote, so the query reads orderBy="timeStart", with startAt
        // in epoch milliseconds.
        restService.request("/session.json?orderBy=%22timeStart%22&startAt=" + startAt, null, new IRestCallback() {
            @Override
            public void onResponse(JSONObject response) {
                mapController.markersResponse(response);
            }

            @Override
            public void onResponseArray(JSONArray response) {
                // An array answer and an error both reach the map as an empty JSONObject, so the
                // map handles a single callback kind.
                mapController.markersResponse(new JSONObject());
            }

            @Override
            public void onErrorResponse() {
                mapController.markersResponse(new JSONObject());
            }
        });
    }

    @Override
    public void getInformationFromForecast(final MeasurementSession session, final boolean externalMeasure) {
        // Without a position there is nothing to ask about, so the listener hears no-information
        // at once and no request is made.
        if (session.getPosition() == null) {
            summaryController.onForecastNoInformation(session, externalMeasure);
            return;
        }
        String server = System.getProperty("wellerex.weather", InjectionManager.WELLEREX_SERVER);
        // The server value is joined without a separator, so it has to end in a slash. A position
        // of 47.5, 8.25 gives forecast/47.5,8.25 after it.
        String url = server + "forecast/" + session.getPosition().getLatitude() + "," + session.getPosition().getLongitude();
        restService.request(url, null, new IRestCallback() {
            @Override
            public void onResponse(JSONObject response) {
                summaryController.onForecastResult(response, session, externalMeasure);
            }

            @Override
            public void onResponseArray(JSONArray response) {
                summaryController.onForecastNoInformation(session, externalMeasure);
            }

            @Override
            public void onErrorResponse() {
                summaryController.onForecastNoInformation(session, externalMeasure);
            }
        });
    }
}
