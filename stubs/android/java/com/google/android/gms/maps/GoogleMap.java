// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps (a renderer, not served): keeps the markers, circles, map type and
 * camera, and calls the listeners when the camera moves or a marker or the map is tapped. It
 * draws nothing; performMarkerClick and performMapClick are the host's taps.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int nextMarkerId;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public int getMapType() { return mapType; }
    public void setMapType(int mapType) { this.mapType = mapType; }
    public UiSettings getUiSettings() { return uiSettings; }
    public CameraPosition getCameraPosition() { return camera; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public void removeMarker(Marker marker) { markers.remove(marker); }
    public void removeCircle(Circle circle) { circles.remove(circle); }

    /**
     * The markers on the map now, visible or not.
     */
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public Projection getProjection() {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return new Projection(camera, width, height);
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                update.zoom != null ? update.zoom : camera.zoom);
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) cameraChangeListener.onCameraChange(moved);
            }
        });
    }

    /**
     * durationMs is ignored here: the camera jumps at once and onFinish runs before this method
     * returns. Google Maps animates over the given duration and calls onFinish only when the
     * animation ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    /**
     * This stub never calls the long-click listener, since it takes no long press. Google Maps
     * calls it when the map is long-pressed.
     */
    public void setOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /**
     * The host's tap on a marker; unless the listener takes it, the camera centres on the marker.
     */
    public void performMarkerClick(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /**
     * The host's tap on the map where there is no marker.
     */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }
}
