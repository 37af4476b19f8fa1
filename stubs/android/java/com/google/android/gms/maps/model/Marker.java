// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for Google Maps (a renderer, not served): a marker on the map.
 */
public final class Marker {

    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean visible;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        // Anchor, alpha, rotation, draggable and flat from the options are not kept on the marker.
        // A Google Maps marker keeps and applies them.
        this.visible = options.isVisible();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() {
        map.removeMarker(this);
    }
}
