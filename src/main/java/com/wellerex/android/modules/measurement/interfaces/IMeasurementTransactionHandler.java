/*
 * Contract for starting a measurement run from outside the view.
 */
package com.wellerex.android.modules.measurement.interfaces;

public interface IMeasurementTransactionHandler {
    void startMeasurement();

}
