/*
 * Stand-in for Google Maps (a renderer and a Google service that needs its app on a device): only
 * the members the app calls. It draws nothing; it keeps what it is given and logs it.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
