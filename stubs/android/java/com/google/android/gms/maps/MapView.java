// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps (a renderer, not served): a plain view holding one GoogleMap, handed to
 * the callbacks on the main thread.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(170, 211, 223));
    }

    /**
     * These do nothing here, while the real MapView needs these calls to show its map.
     */
    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
