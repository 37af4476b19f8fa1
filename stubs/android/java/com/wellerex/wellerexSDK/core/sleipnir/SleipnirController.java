// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.sleipnir;

import android.content.Context;

import com.wellerex.wellerexSDK.core.WellerexError;
import com.wellerex.wellerexSDK.core.listener.DirectionListener;
import com.wellerex.wellerexSDK.core.listener.SpeedListener;
import com.wellerex.wellerexSDK.core.model.event.DirectionEvent;
import com.wellerex.wellerexSDK.core.model.event.SpeedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the plugged-in meter (a device). While started it hands each reading its host
 * feeds it (feedReading) to the listeners, as events stamped with the time.
 */
public class SleipnirController {

    private static final List<SleipnirController> started = new ArrayList<>();

    private SpeedListener speedListener;
    private DirectionListener directionListener;
    private boolean active;

    public SleipnirController(Context context) {
    }

    public void setSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    public void start() throws WellerexError {
        if (active) {
            throw new WellerexError("The meter is already started");
        }
        active = true;
        started.add(this);
    }

    public void stop() {
        active = false;
        started.remove(this);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The host's side: a reading of the meter, speed in m/s and direction in degrees or null.
     */
    public static void feedReading(float speed, Float direction) {
        long now = System.currentTimeMillis();
        for (SleipnirController controller : new ArrayList<>(started)) {
            if (direction != null && controller.directionListener != null) {
                controller.directionListener.newDirectionEvent(new DirectionEvent(now, direction));
            }
            if (controller.speedListener != null) {
                controller.speedListener.speedChanged(new SpeedEvent(now, speed));
            }
        }
    }
}
