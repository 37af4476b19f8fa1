// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Maps (a renderer, not served): the stand-in is always ready.
 */
public final class MapsInitializer {
    /**
     * This always gives SUCCESS, unlike the real call, which can report missing Play services.
     */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
