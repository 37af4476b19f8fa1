// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (a renderer, not served): told when a map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
