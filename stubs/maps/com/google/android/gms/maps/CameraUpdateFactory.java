/*
 * Stand-in for Google Maps (a renderer and a Google service that needs its app on a device): only
 * the members the app calls. It draws nothing; it keeps what it is given and logs it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng posicion) {
        return new CameraUpdate(posicion, null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
