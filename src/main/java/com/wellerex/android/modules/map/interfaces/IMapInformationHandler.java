/*
 * Declares one call, with no arguments, that asks for the map's session data.
 */
package com.wellerex.android.modules.map.interfaces;

public interface IMapInformationHandler {
    void getMarketsByTime();
}
