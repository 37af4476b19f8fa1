// Stand-in (stubs/) for Google Play services (not served).
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served): names a services API.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
