/*
 * Single entry point for starting the forecast screen.
 */
package com.wellerex.android.modules.forecast.interfaces;

public interface IForecastTransactionHandler {

    void startForecast();
}
