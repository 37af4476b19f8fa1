// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.model.event;

/**
 * Stand-in for the wind-meter SDK (a device): a speed reading in m/s and when it was taken.
 */
public class SpeedEvent {

    private final long time;
    private final float speed;

    public SpeedEvent(long time, float speed) {
        this.time = time;
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public float getSpeed() {
        return speed;
    }
}
