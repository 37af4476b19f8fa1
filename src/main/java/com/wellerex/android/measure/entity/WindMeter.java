/*
 * Named kinds of wind meter, with UNKNOWN as a distinct value.
 */
package com.wellerex.android.measure.entity;

public enum WindMeter {
    UNKNOWN,
    MJOLNIR,
    SLEIPNIR
}
