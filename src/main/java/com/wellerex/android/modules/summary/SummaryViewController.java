/*
 * showView stores the session and the close mode, then presents the fragment. It binds at once
 * when the view exists; otherwise resume binds later, once a session is stored. bind is static and
 * reads each unit from MDevice.getInstance() at call time. It converts the session's Kelvin
 * temperatures and pascal pressures only for display, through formatTemperature and
 * formatPressure.
 */
package com.wellerex.android.modules.summary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.measure.entity.PressureUnit;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.entity.TemperatureUnit;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.modules.summary.interfaces.ISummaryRepresentationHandler;
import com.wellerex.android.modules.summary.interfaces.ISummaryRepresentationListener;
import com.wellerex.android.util.FormatUtil;

import java.util.Locale;

/**
 * A session's summary: place, time, mean and max, direction, and the weather when the session has
 * it. From a measurement, close ends the measuring screen; from the history it goes back.
 */
public class SummaryViewController extends ViewAbstractController implements ISummaryRepresentationHandler {

    /**
     * Celsius is Kelvin minus 273.15, and Fahrenheit is built from that Celsius value.
     */
    private static final float KELVIN_ZERO_CELSIUS = 273.15f;
    /**
     * Pressures are divided by one of these two: 100 Pa per millibar, or 101325 Pa per standard
     * atmosphere.
     */
    private static final float PASCAL_PER_MBAR = 100f;
    private static final float PASCAL_PER_ATM = 101325f;

    private ISummaryRepresentationListener representationListener;
    private MeasurementSession session;
    private boolean externalMeasure;

    public void setRepresentationListener(ISummaryRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_summary, container, false);
        view.findViewById(R.id.btnSummaryShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                representationListener.getScreenFromMeasurement(session);
            }
        });
        view.findViewById(R.id.btnSummaryClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalMeasure) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        return view;
    }

    @Override
    public void showView(MeasurementSession measurementSession, boolean externalMeasure) {
        this.session = measurementSession;
        this.externalMeasure = externalMeasure;
        masterViewController.presetFragment(tag);
        // The fragment may not be attached or inflated yet. In that case the session stays stored
        // and resume binds it.
        if (isAdded() && view != null) {
            bind(view, session, getActivity());
        }
    }

    @Override
    public void resume() {
        masterViewController.handleButton(false);
        // Nothing to show until showView has stored a session.
        if (session != null) {
            bind(view, session, getActivity());
        }
    }

    /**
     * Fills a summary card (the layout fragment_summary) with the session in the chosen units.
     */
    public static void bind(View card, MeasurementSession session, Context context) {
        // Units are read from MDevice on each bind, so a unit changed in the meantime appears on
        // the next resume.
        MDevice device = MDevice.getInstance();
        SpeedUnit speedUnit = device.getWindSpeedUnit();
        // A missing localized place name falls back to the summary_unknown_place string, and a
        // missing start time leaves the date empty.
        text(card, R.id.txtSummaryPlace, session.getGeoLocationNameLocalized() != null
                ? session.getGeoLocationNameLocalized() : context.getString(R.string.summary_unknown_place));
        text(card, R.id.txtSummaryDate, session.getStartTime() == null ? ""
                : FormatUtil.formatweekDayDate(session.getStartTime()) + " " + FormatUtil.formatHourMinuteDate(session.getStartTime()));
        text(card, R.id.txtSummaryMean, speedUnit.format(session.getWindSpeedAvg()));
        text(card, R.id.txtSummaryMax, speedUnit.format(session.getWindSpeedMax()));
        text(card, R.id.txtSummaryUnit, speedUnit.getDisplayName(context));
        text(card, R.id.txtSummaryDirection, device.getWindDirectionUnit().toDisplayValue(session.getWindDirection()));
        text(card, R.id.txtSummaryTemperature, formatTemperature(session.getTemperature(), device.getTemperatureUnit(), context));
        text(card, R.id.txtSummaryWindChill, formatTemperature(session.getWindChill(), device.getTemperatureUnit(), context));
        text(card, R.id.txtSummaryPressure, formatPressure(session.getPressure(), device.getPressureUnit(), context));
        // Only the temperature decides visibility. Wind chill and pressure are still written, as
        // "-" when they are null, even while the block is hidden.
        card.findViewById(R.id.llSummaryWeather).setVisibility(session.getTemperature() == null ? View.GONE : View.VISIBLE);
    }

    private static void text(View card, int id, String text) {
        ((TextView) card.findViewById(id)).setText(text);
    }

    /**
     * A temperature in Kelvin shown in the unit, "-" for none.
     */
    static String formatTemperature(Float kelvin, TemperatureUnit unit, Context context) {
        if (kelvin == null) {
            return "-";
        }
        // Any unit other than Celsius and Fahrenheit keeps the Kelvin value. For 293.15 K, Celsius
        // gives 20.0 and Fahrenheit gives 20 * 1.8 + 32 = 68.0. The default locale decides the
        // decimal separator.
        float value = kelvin;
        if (unit == TemperatureUnit.CELSIUS) {
            value = kelvin - KELVIN_ZERO_CELSIUS;
        } else if (unit == TemperatureUnit.FAHRENHEIT) {
            value = (kelvin - KELVIN_ZERO_CELSIUS) * 1.8f + 32f;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, unit.getDisplayName(context));
    }

    /**
     * A pressure in Pa shown in the unit, "-" for none.
     */
    static String formatPressure(Integer pascal, PressureUnit unit, Context context) {
        if (pascal == null) {
            return "-";
        }
        // The constants are floats, so the Integer is divided as a float. 101325 Pa prints 1.000
        // in ATM, while any other unit divides by 100 and prints 1013 with no decimals (1013.25
        // rounded).
        return unit == PressureUnit.ATM
                ? String.format(Locale.getDefault(), "%.3f %s", pascal / PASCAL_PER_ATM, unit.getDisplayName(context))
                : String.format(Locale.getDefault(), "%.0f %s", pascal / PASCAL_PER_MBAR, unit.getDisplayName(context));
    }

    @Override
    public void onsaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
    }
}
