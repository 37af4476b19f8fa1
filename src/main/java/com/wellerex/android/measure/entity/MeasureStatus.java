package com.wellerex.android.measure.entity;

/**
 * State of a running measurement: readings arriving, or no signal from the meter.
 */
public enum MeasureStatus {
    MEASURING,
    /**
     * The measuring screen shows its no-signal text for this and its measuring text for any other
     * status.
     */
    NO_AUDIO_SIGNAL
}
