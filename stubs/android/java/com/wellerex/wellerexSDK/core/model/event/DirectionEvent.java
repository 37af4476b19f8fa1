// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.model.event;

/**
 * Stand-in for the wind-meter SDK (a device): a direction reading in degrees and when it was taken.
 */
public class DirectionEvent {

    private final long time;
    private final Float direction;

    public DirectionEvent(long time, Float direction) {
        this.time = time;
        this.direction = direction;
    }

    public long getTime() {
        return time;
    }

    public Float getDirection() {
        return direction;
    }
}
