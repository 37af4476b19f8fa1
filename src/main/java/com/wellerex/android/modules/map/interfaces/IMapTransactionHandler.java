/*
 * Declares one entry point, startMap, which begins the map flow.
 */
package com.wellerex.android.modules.map.interfaces;

public interface IMapTransactionHandler {
    void startMap();
}
