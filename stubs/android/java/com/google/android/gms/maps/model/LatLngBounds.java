// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (a renderer, not served): a box of positions.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike the real one, this accepts a southwest corner north of northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        boolean latitudeInside = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean longitudeInside = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= point.longitude && point.longitude <= northeast.longitude
                : southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        return latitudeInside && longitudeInside;
    }
}
