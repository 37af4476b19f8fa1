// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps (a renderer, not served): Web-Mercator screen positions over the
 * view's size, the camera target in the middle and 256 << zoom pixels around the world.
 */
public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, camera.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    /**
     * Screen positions ignore bearing and tilt, because the camera in this stub has neither.
     * Google Maps' projection takes both into account.
     */
    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude) - worldX(camera.target.longitude) + width / 2.0;
        double y = worldY(location.latitude) - worldY(camera.target.latitude) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + worldX(camera.target.longitude);
        double y = point.y - height / 2.0 + worldY(camera.target.latitude);
        double longitude = x / worldSize() * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / worldSize();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
