/*
 * Fragment controller of the measuring screen, and also a receiver of meter events. The start
 * button toggles: if the cached controller is measuring, it stops the session; otherwise it
 * fetches the host's current controller, registers itself, starts a session and flips the host's
 * button state. Readings update the text fields in the unit chosen on MDevice. A finished session
 * goes to the representation listener along with the network state, while an error only resets the
 * screen and shows a toast.
 */
package com.wellerex.android.modules.measurement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.measure.entity.MeasureStatus;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.measure.entity.SpeedUnit;
import com.wellerex.android.measure.interfaces.MeasurementController;
import com.wellerex.android.measure.interfaces.MeasurementReceiver;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementRepresentationHandler;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementRepresentationListener;
import com.wellerex.android.util.InternetManager;

/**
 * The measuring screen: start and stop a session on the host's current meter and see the speed,
 * mean, max and direction as they come.
 */
public class MeasurementViewController extends ViewAbstractController implements IMeasurementRepresentationHandler, MeasurementReceiver {

    private IMeasurementRepresentationListener representationListener;
    /**
     * Null until the first start; after that it holds the controller of the last session started,
     * and the toggle asks it whether it is measuring.
     */
    private MeasurementController measurementController;
    private TextView txtMeasurementSpeed;
    private TextView txtMeasurementMean;
    private TextView txtMeasurementMax;
    private TextView txtMeasurementUnit;
    private TextView txtMeasurementDirection;
    private TextView txtMeasurementStatus;
    private Button btnMeasurementStart;

    public void setRepresentationListener(IMeasurementRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_measurement, container, false);
        txtMeasurementSpeed = (TextView) view.findViewById(R.id.txtMeasurementSpeed);
        txtMeasurementMean = (TextView) view.findViewById(R.id.txtMeasurementMean);
        txtMeasurementMax = (TextView) view.findViewById(R.id.txtMeasurementMax);
        txtMeasurementUnit = (TextView) view.findViewById(R.id.txtMeasurementUnit);
        txtMeasurementDirection = (TextView) view.findViewById(R.id.txtMeasurementDirection);
        txtMeasurementStatus = (TextView) view.findViewById(R.id.txtMeasurementStatus);
        btnMeasurementStart = (Button) view.findViewById(R.id.btnMeasurementStart);
        btnMeasurementStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop press only asks the controller to stop; the screen resets when
                // measurementFinished or measurementFinishedWithError comes back.
                if (measurementController != null && measurementController.isMeasuring()) {
                    measurementController.stopSession();
                } else {
                    // Asked each time: plugging the meter in swaps the host's controller.
                    measurementController = masterViewController.getMeasurementController();
                    measurementController.addMeasurementReceiver(MeasurementViewController.this);
                    measurementController.startSession();
                    // Tells the host a session is running; stopped() reverses this with false.
                    masterViewController.handleButton(true);
                    btnMeasurementStart.setText(R.string.measurement_stop);
                }
            }
        });
        return view;
    }

    @Override
    public void resume() {
        // Refreshed on every resume, so a unit changed elsewhere shows when the screen returns;
        // the numbers follow with the next reading.
        txtMeasurementUnit.setText(MDevice.getInstance().getWindSpeedUnit().getDisplayName(getActivity()));
    }

    @Override
    public void showView() {
        masterViewController.presetFragment(tag);
    }

    @Override
    public void measurementAdded(float time, Float speed, Float avg, Float max, Float direction) {
        SpeedUnit unit = MDevice.getInstance().getWindSpeedUnit();
        // Values arrive in m/s and are shown in the chosen unit with one decimal, with a null
        // shown as 0; a speed of 5 m/s reads 18.0 in km/h, or 18,0 in a comma locale.
        txtMeasurementSpeed.setText(unit.format(speed == null ? 0f : speed));
        txtMeasurementMean.setText(unit.format(avg == null ? 0f : avg));
        txtMeasurementMax.setText(unit.format(max == null ? 0f : max));
        // A null direction shows as "-"; 100 degrees rounds to point 4 of 16 and shows as "E" in
        // compass points.
        txtMeasurementDirection.setText(MDevice.getInstance().getWindDirectionUnit().toDisplayValue(direction));
    }

    @Override
    public void measurementStatusChanged(MeasureStatus status) {
        // Any status other than NO_AUDIO_SIGNAL shows the measuring text.
        txtMeasurementStatus.setText(status == MeasureStatus.NO_AUDIO_SIGNAL ? R.string.measurement_no_signal : R.string.measurement_measuring);
    }

    @Override
    public void measurementFinished(MeasurementSession session) {
        // The screen resets before the session is handed on, and the save request carries whether
        // a network connection exists at that moment.
        stopped();
        representationListener.saveCurrentSession(session, InternetManager.haveNetworkConnection(getActivity()));
    }

    @Override
    public void measurementFinishedWithError() {
        stopped();
        // No session is passed on here, so nothing is saved.
        Toast.makeText(getActivity(), R.string.measurement_no_wind, Toast.LENGTH_LONG).show();
    }

    /**
     * Undoes the start: the host's button state goes off, the button label returns to start, and
     * the status text is cleared.
     */
    private void stopped() {
        masterViewController.handleButton(false);
        btnMeasurementStart.setText(R.string.measurement_start);
        txtMeasurementStatus.setText("");
    }

    @Override
    public void onsaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
    }
}
