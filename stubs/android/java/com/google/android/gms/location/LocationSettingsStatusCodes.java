// Stand-in (stubs/) for Google Play location services, a device (not served).
package com.google.android.gms.location;

/**
 * Stand-in for Google Play location services (a device, not served): answers to a settings check.
 */
public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
