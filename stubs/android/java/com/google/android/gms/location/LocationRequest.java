// Stand-in (stubs/) for Google Play location services, a device (not served).
package com.google.android.gms.location;

/**
 * Stand-in for Google Play location services (a device, not served): how often and how exactly
 * to locate.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;
    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
    public LocationRequest setInterval(long interval) { this.interval = interval; return this; }
    public LocationRequest setFastestInterval(long fastestInterval) { this.fastestInterval = fastestInterval; return this; }
}
