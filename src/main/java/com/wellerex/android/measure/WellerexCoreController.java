package com.wellerex.android.measure;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.wellerex.android.measure.entity.WindMeter;
import com.wellerex.wellerexSDK.core.model.event.SpeedEvent;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The phone's own meter: the meter's spinning magnet makes the magnetic field swing at its
 * rotation frequency. The magnetic-field sensor's samples of the last second give that frequency,
 * and one linear calibration turns it into a wind speed, handed to the same session logic as the
 * plugged-in meter's readings.
 */
public class WellerexCoreController extends SleipnirCoreController implements SensorEventListener {

    /**
     * Calibration of the meter: speed (m/s) = slope * rotation frequency (Hz) + offset.
     */
    static final float CALIBRATION_SLOPE_MS_PER_HZ = 0.6f;
    static final float CALIBRATION_OFFSET_MS = 0.3f;
    /**
     * A swing smaller than this (microtesla, peak to peak) is noise, not the magnet.
     */
    private static final float MIN_SWING_UT = 1.0f;
    /**
     * Samples older than this are dropped before each estimate; sensor timestamps are in
     * nanoseconds.
     */
    private static final long WINDOW_NS = 1000000000L;
    /**
     * A new reading every half second over a one-second window, so consecutive windows share half
     * their samples.
     */
    private static final long READING_INTERVAL_NS = 500000000L;

    private final SensorManager sensorManager;
    private final Sensor magneticFieldSensor;
    private final ArrayDeque<double[]> samples = new ArrayDeque<>();
    /**
     * -1 means no sample has arrived since startMeter, and the first reading waits a whole window
     * after the first sample.
     */
    private long firstSampleTime = -1;
    private long lastReadingTime;

    public WellerexCoreController(Context context) {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        magneticFieldSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public String getMagneticFieldSensorName() {
        return magneticFieldSensor == null ? null : magneticFieldSensor.getName();
    }

    @Override
    protected WindMeter windMeter() {
        return WindMeter.MJOLNIR;
    }

    @Override
    protected void startMeter() {
        samples.clear();
        firstSampleTime = -1;
        if (magneticFieldSensor != null) {
            // With no magnetic-field sensor nothing is registered, so this meter never gives a
            // reading.
            sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void stopMeter() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long time = event.timestamp;
        // Index 0 holds the timestamp and indexes 1 to 3 hold the x, y and z field in microtesla.
        samples.addLast(new double[]{time, event.values[0], event.values[1], event.values[2]});
        if (firstSampleTime < 0) {
            firstSampleTime = time;
            lastReadingTime = time;
        }
        // The sample just added is never removed, so the deque is never empty and peekFirst cannot
        // return null.
        while (time - (long) samples.peekFirst()[0] > WINDOW_NS) {
            samples.removeFirst();
        }
        // A reading every half second, once a whole window of samples is there; without a swing
        // the meter gives no reading, as a silent plugged-in meter does.
        if (time - firstSampleTime >= WINDOW_NS && time - lastReadingTime >= READING_INTERVAL_NS) {
            lastReadingTime = time;
            float frequency = swingFrequency();
            if (frequency > 0) {
                speedChanged(new SpeedEvent(System.currentTimeMillis(), speedFor(frequency)));
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * For example, 10 Hz gives 0.6 * 10 + 0.3 = 6.3 m/s, and any positive frequency gives more
     * than 0.3 m/s.
     */
    static float speedFor(float frequencyHz) {
        return CALIBRATION_SLOPE_MS_PER_HZ * frequencyHz + CALIBRATION_OFFSET_MS;
    }

    /**
     * Upward crossings of the middle of the axis that swings most, timed between the first and
     * the last crossing; 0 when nothing swings.
     */
    float swingFrequency() {
        // The axis with the widest peak-to-peak range is used, and the middle is halfway between
        // its min and max.
        int axis = 1;
        double widest = 0;
        double middle = 0;
        for (int a = 1; a <= 3; a++) {
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (double[] sample : samples) {
                min = Math.min(min, sample[a]);
                max = Math.max(max, sample[a]);
            }
            // A strict comparison, so on a tie the lower axis is kept.
            if (max - min > widest) {
                widest = max - min;
                axis = a;
                middle = (max + min) / 2;
            }
        }
        if (widest < MIN_SWING_UT) {
            return 0f;
        }
        double firstCrossing = -1, lastCrossing = -1;
        int crossings = 0;
        Iterator<double[]> iterator = samples.iterator();
        // The window holds at least the current sample, so this first next() always has an
        // element.
        double[] previous = iterator.next();
        while (iterator.hasNext()) {
            double[] sample = iterator.next();
            if (previous[axis] < middle && sample[axis] >= middle) {
                // The step's position where the line meets the middle, e.g. previous 2, sample 6,
                // middle 3 gives 0.25. The divisor is positive because sample >= middle >
                // previous.
                double fraction = (middle - previous[axis]) / (sample[axis] - previous[axis]);
                double crossing = previous[0] + fraction * (sample[0] - previous[0]);
                if (firstCrossing < 0) {
                    firstCrossing = crossing;
                }
                lastCrossing = crossing;
                crossings++;
            }
            previous = sample;
        }
        if (crossings < 2) {
            return 0f;
        }
        // The count of crossings minus one gives the full periods between the first and last
        // crossing. For example, 5 crossings spread over 0.4 s give 4 / 0.4 = 10 Hz.
        return (float) ((crossings - 1) / ((lastCrossing - firstCrossing) / 1e9));
    }
}
