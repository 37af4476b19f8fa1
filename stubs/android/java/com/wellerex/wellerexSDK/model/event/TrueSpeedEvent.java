// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.model.event;

/**
 * Stand-in for the wind-meter SDK (a device): a corrected speed reading; the stand-in sends none.
 */
public class TrueSpeedEvent {
}
