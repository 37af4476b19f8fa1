// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.listener;

import com.wellerex.wellerexSDK.core.model.event.DirectionEvent;
import com.wellerex.wellerexSDK.model.event.TrueDirectionEvent;

/**
 * Stand-in for the wind-meter SDK (a device): receives direction readings.
 */
public interface DirectionListener {
    void newDirectionEvent(DirectionEvent event);

    void trueDirectionEvent(TrueDirectionEvent event);
}
