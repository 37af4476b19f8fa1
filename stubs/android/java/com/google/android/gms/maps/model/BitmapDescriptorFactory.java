// Stand-in (stubs/) for Google Maps, a renderer (not served).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Maps (a renderer, not served): makes marker pictures.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /**
     * This holds no picture here, while the real call gives the standard red pin.
     */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
