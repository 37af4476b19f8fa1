// Stand-in (stubs/) for Google Play services (not served).
package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (not served): the outcome of connecting to the services.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
