// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.listener;

/**
 * Stand-in for the wind-meter SDK (a device): told when the meter is plugged in or out.
 */
public interface PlugListener {
    void isSleipnirPlugged(boolean plugged);

    void onHeadsetStatusChanged(boolean plugged);
}
