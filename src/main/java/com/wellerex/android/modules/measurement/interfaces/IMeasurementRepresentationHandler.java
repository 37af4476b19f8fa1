/*
 * Contract for bringing the measurement screen into view.
 */
package com.wellerex.android.modules.measurement.interfaces;

public interface IMeasurementRepresentationHandler {
    void showView();
}
