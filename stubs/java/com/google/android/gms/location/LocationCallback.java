// Plain stand-in for Google Play services fused location (the device's services, which cannot run here):
// locations come from Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
