// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (a renderer, not served): which controls and gestures are on.
 */
public final class UiSettings {

    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean allGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public void setAllGesturesEnabled(boolean enabled) { allGesturesEnabled = enabled; rotateGesturesEnabled = enabled; }
}
