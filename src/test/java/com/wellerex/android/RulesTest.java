/*
 * Checks the app's display rules for speed and wind direction, and checks that two services report
 * failures and the absence of data through their callbacks instead of as results. The speed tests
 * trace conversions from metres per second, then formatting and the unit cycle. The direction
 * tests cover compass names, degrees and the missing value. The REST and forecast tests get their
 * answers asynchronously, so each collects outcomes into a list and waits with Host.await until
 * the list reaches the expected count before asserting.
 */
package com.wellerex.android;

import com.wellerex.android.interfaces.IRestCallback;
import com.wellerex.android.measure.entity.DirectionUnit;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.modules.summary.interfaces.ISummaryInformationListener;
import com.wellerex.android.services.InformationService;
import com.wellerex.android.services.RestService;
import com.wellerex.host.Host;
import com.wellerex.wellerexSDK.core.model.LatLng;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTest {

    @Test
    public void speedUnitsConvertFromMetersPerSecondFormatAndCycle() {
        // Pins the default locale so that the formatted strings compare against a decimal point
        // whatever the machine's locale is.
        Locale.setDefault(Locale.US);
        // Worked conversions of 10 m/s: 10 × 3.6 = 36 km/h, about 22.37 mph and about 19.44 knots.
        assertEquals(36.0, SpeedUnit.KMH.toDisplayValue(10), 1e-9);
        assertEquals(22.37, SpeedUnit.MPH.toDisplayValue(10), 0.01);
        assertEquals(19.44, SpeedUnit.KNOTS.toDisplayValue(10), 0.01);
        // 5 m/s is about 9.72 knots, which is shown with one decimal as "9.7". The next line shows
        // 5 × 3.6 = 18 km/h with two decimals as "18.00".
        assertEquals("9.7", SpeedUnit.KNOTS.format(5f));
        assertEquals("18.00", SpeedUnit.KMH.formatWithTwoDigits(5f));
        // The units form a cycle: MS goes on to KMH, KNOTS wraps back to MS, and null starts the
        // cycle at MS.
        assertEquals(SpeedUnit.KMH, SpeedUnit.nextUnit(SpeedUnit.MS));
        assertEquals(SpeedUnit.MS, SpeedUnit.nextUnit(SpeedUnit.KNOTS));
        assertEquals(SpeedUnit.MS, SpeedUnit.nextUnit(null));
    }

    @Test
    public void directionsShowAsCompassPointsOrDegreesAndNoneAsADash() {
        // 355° falls in the north sector and 22.5° gives NNE, so the compass uses sixteen points.
        // A negative bearing is brought into range, so -90 reads as W and as 270°.
        assertEquals("N", DirectionUnit.CARDINAL.format(355f));
        assertEquals("NNE", DirectionUnit.CARDINAL.format(22.5f));
        assertEquals("W", DirectionUnit.CARDINAL.format(-90f));
        assertEquals("270°", DirectionUnit.DEGREES.format(-90f));
        // A missing direction shows as a dash rather than a number.
        assertEquals("-", DirectionUnit.DEGREES.toDisplayValue(null));
        assertEquals("SE", DirectionUnit.CARDINAL.toDisplayValue(135f));
    }

    /**
     * How each url of a server answering 500 and non-JSON reached the callback.
     */
    @Test
    public void restFailuresReachTheErrorCallback() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the server URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The two paths fail in different ways. "/broken" answers 500 with a valid JSON
                // body, so its failure must come from the status code. Every other path answers
                // 200 with a body that isn't JSON, so its failure must come from parsing.
                boolean broken = exchange.getRequestURI().getPath().equals("/broken");
                byte[] body = (broken ? "{}" : "not json").getBytes("UTF-8");
                // The body length goes into the headers before the body is written; close ends the
                // exchange.
                exchange.sendResponseHeaders(broken ? 500 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            RestService rest = new RestService();
            rest.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
            // One list is shared by both requests' callbacks, and each entry is tagged with its
            // url.
            final List<String> answers = new ArrayList<>();
            for (final String url : new String[]{"/broken", "/text"}) {
                rest.request(url, null, new IRestCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answers.add(url + " answered");
                    }

                    @Override
                    public void onResponseArray(JSONArray response) {
                        answers.add(url + " answered");
                    }

                    @Override
                    public void onErrorResponse() {
                        answers.add(url + " failed");
                    }
                });
            }
            // The requests complete asynchronously, so this waits until both outcomes have
            // arrived.
            Host.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answers.size() == 2;
                }
            });
            assertEquals(2, answers.size());
            // Both requests must end in onErrorResponse; neither may reach onResponse or
            // onResponseArray.
            assertEquals(true, answers.contains("/broken failed") && answers.contains("/text failed"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void forecastWithoutPositionOrOutsideTheObservedPlacesHasNoInformation() {
        InformationService information = new InformationService();
        information.setRestService(new RestService());
        final List<String> outcomes = new ArrayList<>();
        information.setSummaryController(new ISummaryInformationListener() {
            @Override
            public void onForecastResult(JSONObject jsonObject, MeasurementSession session, boolean externalMeasure) {
                // Weather would be recorded under the session's uuid. The expected output holds no
                // such entry.
                outcomes.add(session.getUuid() + " weather");
            }

            @Override
            public void onForecastNoInformation(MeasurementSession session, boolean externalMeasure) {
                outcomes.add(session.getUuid() + " none");
            }
        });
        // This session has no position at all.
        MeasurementSession nowhere = new MeasurementSession();
        nowhere.setUuid("nowhere");
        MeasurementSession ocean = new MeasurementSession();
        ocean.setUuid("ocean");
        // A point far out in the South Pacific, with a position but away from any observed place.
        ocean.setPosition(new LatLng(-40, -120));
        information.getInformationFromForecast(nowhere, true);
        information.getInformationFromForecast(ocean, true);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcomes.size() == 2;
            }
        });
        // Comparing the whole list checks that neither session got weather, and that the outcomes
        // came in the order the requests were made.
        assertEquals("[nowhere none, ocean none]", outcomes.toString());
    }
}
