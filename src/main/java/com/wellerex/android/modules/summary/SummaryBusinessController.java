/*
 * Completes the summary of a measurement session. When the device is online and the session lacks
 * temperature or pressure, it requests a forecast, converts the forecast's current conditions to
 * SI units and fills them into the session. It then stores the sourced values under
 * session/<uuid>/sourced and queues a completion task before showing the summary. Control enters
 * at startSummary and returns through onForecastResult or onForecastNoInformation, both of which
 * hide the loading view shown there. The injected handlers must be set before startSummary is
 * called. The loading view and the screen listener are inherited from the base controller.
 */
package com.wellerex.android.modules.summary;

import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.modules.summary.interfaces.ISummaryDataBaseInformationHandler;
import com.wellerex.android.modules.summary.interfaces.ISummaryInformationHandler;
import com.wellerex.android.modules.summary.interfaces.ISummaryInformationListener;
import com.wellerex.android.modules.summary.interfaces.ISummaryRepresentationHandler;
import com.wellerex.android.modules.summary.interfaces.ISummaryRepresentationListener;
import com.wellerex.android.modules.summary.interfaces.ISummaryTransactionHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryBusinessController extends BusinessAbstractController implements ISummaryRepresentationListener, ISummaryInformationListener, ISummaryTransactionHandler {

    private ISummaryRepresentationHandler representationHandler;
    private ISummaryInformationHandler informationHandler;
    private ISummaryDataBaseInformationHandler summaryDataBaseHandler;

    public void setInformationHandler(ISummaryInformationHandler informationHandler) {
        this.informationHandler = informationHandler;
    }

    public void setRepresentationHandler(ISummaryRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    public void setDataBaseInformationHandler(ISummaryDataBaseInformationHandler summaryDataBaseInformationHandler) {
        this.summaryDataBaseHandler = summaryDataBaseInformationHandler;
    }

    @Override
    public void onForecastResult(JSONObject jsonObject, MeasurementSession measurementSession, boolean externalMeasure) {
        Float temperature = null;
        Double pressure = null;
        String icon = null;
        Double humidity = null;
        Double windMean = null;
        Double windBearing = null;

        // Each get call throws JSONException when its key is missing, and the catch leaves every
        // later field null. For example, a missing "pressure" also leaves icon, humidity and the
        // wind values null. A missing "humidity" keeps temperature and pressure, so processing
        // still goes on.
        try {
            JSONObject currently = jsonObject.getJSONObject("currently");
            temperature = (float) currently.getDouble("temperature");
            pressure = currently.getDouble("pressure");                      //Presure hPa
            icon = currently.getString("icon");
            humidity = currently.getDouble("humidity");
            // 0.44704 is the factor that converts miles per hour to metres per second. For
            // example, 10 mph becomes 4.4704 m/s.
            windMean = currently.getDouble("windSpeed") * 0.44704;           // To m/s
            windBearing = currently.getDouble("windBearing");                // azimuth in degrees
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without temperature or pressure the forecast is as good as none.
        if (temperature == null || pressure == null) {
            onForecastNoInformation(measurementSession, externalMeasure);
            return;
        }

        // Converts hPa to Pa, truncating the fraction. For example, 1013.25 hPa times 100 gives
        // 101325 Pa.
        Integer pressurePascal = (int) (pressure * 100);
        Float temperatureKelvin = null;
        Float windChillKelvin = null;

        Float temperatureCelcius = null;
        Float windSpeed = null;
        Float gustiness = null;

        // The forecast temperature is converted from Fahrenheit to Celsius, then to Kelvin. For
        // example, 50°F gives (50−32)/1.8 = 10°C, which is 283.15 K.
        temperatureCelcius = (temperature - 32) / 1.8f;
        temperatureKelvin = temperatureCelcius + 273.15f;
        // The wind speed comes from the session's own average, not from the forecast. It is scaled
        // by 3.6, the factor from m/s to km/h, which is the unit the wind chill formula and its
        // 4.8 threshold use.
        windSpeed = measurementSession.getWindSpeedAvg() * 3.6f;

        // Wind chill is computed only at 10°C or below with wind of at least 4.8. Otherwise
        // windChillKelvin stays null and is stored that way.
        boolean windChillFlag = (temperatureCelcius <= 10 && windSpeed >= 4.8);
        if(windChillFlag) {
            Float a = 13.12f;
            Float b = 0.6215f;
            Float c = -11.37f;
            Float d = 0.3965f;
            Float e = 0.16f;
            // This is the wind chill index formula, and its result is in Celsius. For example, at
            // 0°C and 20 km/h, 20^0.16 ≈ 1.615, so the result is 13.12 − 11.37·1.615 ≈ −5.24°C.
            windChillKelvin = a + b * temperatureCelcius + (float) (c * Math.pow(windSpeed, e)) +
                                          (float) (d * temperatureCelcius * Math.pow(windSpeed, e));
            // The offset makes the stored wind chill Kelvin, matching the temperature. For
            // example, −5.24°C becomes about 267.91 K.
            windChillKelvin += 273.15f;
        }

        // Gustiness is the population variance of the point wind speeds divided by the session's
        // stored average. With no points, gustiness stays null.
        if(measurementSession.getPoints().size() > 0) {
            int N = measurementSession.getPoints().size();

            //Calculate Average
            Float average = measurementSession.getWindSpeedAvg();

            //Calculate Variance
            float variance = 0.0f;
            for(int i = 0; i < N; i++)
                variance += Math.pow(measurementSession.getPoints().get(i).getWindSpeed() - average, 2);
            variance /= N;

            // For example, speeds of 2 and 4 with an average of 3 give a variance of (1+1)/2 = 1
            // and a gustiness of 1/3 ≈ 0.33. An average of 0 yields NaN or Infinity under float
            // division, not an exception.
            gustiness = variance/average;
        }

        // The session holds temperature and wind chill in Kelvin and pressure in Pa. humidity is
        // not stored on the session.
        measurementSession.setTemperature(temperatureKelvin);
        measurementSession.setPressure(pressurePascal);
        measurementSession.setWindChill(windChillKelvin);
        measurementSession.setIcon(icon);

        //Add the sourced data to DB
        HashMap<String, Object> sourceMeasurement = new HashMap<>();
        // String.valueOf turns a null icon into the text "null" rather than leaving the field out.
        sourceMeasurement.put("icon", String.valueOf(icon));
        // The Kelvin value is always set at this point, because a null temperature has already
        // returned early.
        sourceMeasurement.put("temperature", (double) temperatureKelvin);
        sourceMeasurement.put("pressure", pressurePascal);
        sourceMeasurement.put("humidity", humidity);
        sourceMeasurement.put("windMean", windMean);
        // Unlike humidity and windMean, which are put even when null, the wind direction is added
        // only when it was parsed.
        if(windBearing != null) {
            sourceMeasurement.put("windDirection", windBearing);
        }

        // Stores the raw forecast values under session/<uuid>/sourced, replacing any earlier
        // sourced data for that session.
        FirebaseDatabase.getInstance()
                .getReference("session")
                .child(measurementSession.getUuid())
                .child("sourced")
                .setValue(sourceMeasurement);

        if(gustiness != null) {
            HashMap<String, Object> turbulenceMap = new HashMap<>();
            turbulenceMap.put("turbulence", (double) gustiness);
        }

        //Create event to trigger complete task
        HashMap<String, Object> taskMap = new HashMap<>();
        // The task carries only the session key. Whatever consumes the queue must read the session
        // itself.
        taskMap.put("sessionKey", measurementSession.getUuid());
        // Each task is pushed under its own key, so tasks still waiting in the queue are kept.
        FirebaseDatabase.getInstance()
                .getReference("sessionComplete")
                .child("queue")
                .child("tasks")
                .push()
                .setValue(taskMap);

        // The check allows this method to run when no loading view exists or it is already closed.
        if(loadingRepresentation != null && loadingRepresentation.isShowing())
            loadingRepresentation.dismiss();

        // The view is shown only after both database writes have been issued. Neither write is
        // awaited.
        representationHandler.showView(measurementSession, externalMeasure);
    }

    @Override
    public void onForecastNoInformation(MeasurementSession measurementSession, boolean externalMeasure) {
        //WindChill and Gustiness are not present in this case
        loadingRepresentation.dismiss();

        // The session is shown with whatever values it already holds.
        representationHandler.showView(measurementSession, externalMeasure);

        //Create event to trigger complete task
        HashMap<String, Object> taskMap = new HashMap<>();
        taskMap.put("sessionKey", measurementSession.getUuid());
        // The completion task is queued even without forecast data, so the session still gets
        // completed.
        FirebaseDatabase.getInstance()
                .getReference("sessionComplete")
                .child("queue")
                .child("tasks")
                .push()
                .setValue(taskMap);
    }

    @Override
    public void didReceivedNotification(Integer id, Object... args) {

    }

    @Override
    public void startSummary(MeasurementSession measurementSession, boolean hasConnection, boolean externalMeasure) {
        // Offline, or when temperature and pressure are already present, the summary is shown at
        // once and no completion task is queued.
        if(hasConnection) {
            if(measurementSession.getTemperature() != null && measurementSession.getPressure() != null) {
                representationHandler.showView(measurementSession, externalMeasure);
            }
            else {
                // The loading view shown here is dismissed by onForecastResult or
                // onForecastNoInformation.
                loadingRepresentation.show();
                informationHandler.getInformationFromForecast(measurementSession, externalMeasure);
            }
        }
        else {
            representationHandler.showView(measurementSession, externalMeasure);
        }
    }

    @Override
    public void getScreenFromMeasurement(MeasurementSession measurementSession) {
        // Forwards the session to the inherited screen listener, which must already be set.
        generateScreenListener.generateScreen(measurementSession);
    }
}
