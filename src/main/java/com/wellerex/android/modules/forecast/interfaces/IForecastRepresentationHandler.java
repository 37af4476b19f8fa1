/*
 * Lets the forecast business logic ask its view to show itself.
 */
package com.wellerex.android.modules.forecast.interfaces;

public interface IForecastRepresentationHandler {

    void showView();
}
