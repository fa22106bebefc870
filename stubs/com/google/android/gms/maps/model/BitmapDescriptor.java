// Stand-in for Google Maps' BitmapDescriptor: names a marker icon (here only a default marker's
// hue); holds no bitmap.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
