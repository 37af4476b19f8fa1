// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (a renderer, not served): how a circle is to be drawn.
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    float strokeWidth;
    int fillColor;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public CircleOptions strokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; return this; }
    public CircleOptions fillColor(int fillColor) { this.fillColor = fillColor; return this; }
}
