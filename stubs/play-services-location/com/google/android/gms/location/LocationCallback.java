/*
 * Stand-in for the Google Play services location callback (see LocationServices).
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
