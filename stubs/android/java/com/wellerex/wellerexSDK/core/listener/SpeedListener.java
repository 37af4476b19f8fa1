// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.listener;

import com.wellerex.wellerexSDK.core.model.event.SpeedEvent;
import com.wellerex.wellerexSDK.model.event.TrueSpeedEvent;

/**
 * Stand-in for the wind-meter SDK (a device): receives speed readings.
 */
public interface SpeedListener {
    void speedChanged(SpeedEvent event);

    void trueSpeedChanged(TrueSpeedEvent event);
}
