/*
 * Stand-in for the Google Play services location client, which only talks to the Google Play
 * services app; the host here has none. Holds just the members the app calls and hands every
 * request on to the platform's LocationManager (GPS provider).
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
