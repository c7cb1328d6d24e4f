// Plain stand-in for Google Play services maps (a renderer that cannot run here): keeps what the app draws.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
