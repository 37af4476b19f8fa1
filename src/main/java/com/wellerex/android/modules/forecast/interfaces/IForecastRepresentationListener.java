/*
 * Marker for calls from the forecast view; it declares no methods.
 */
package com.wellerex.android.modules.forecast.interfaces;

public interface IForecastRepresentationListener {
}
