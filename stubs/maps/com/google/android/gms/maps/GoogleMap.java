/*
 * Stand-in for Google Maps (a renderer and a Google service that needs its app on a device): only
 * the members the app calls. It draws nothing; it keeps what it is given and logs it.
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    private static final String TAG = "GoogleMap";

    private final List<Marker> marcadores = new ArrayList<Marker>();
    private LatLng objetivo;
    private float zoom;
    private int tipo = MAP_TYPE_NORMAL;

    public final void moveCamera(CameraUpdate update) {
        aplica(update);
    }

    public final void animateCamera(CameraUpdate update) {
        aplica(update);
    }

    private void aplica(CameraUpdate update) {
        if (update.objetivo != null) objetivo = update.objetivo;
        if (update.zoom != null) zoom = update.zoom;
        Log.i(TAG, "camera " + objetivo + " zoom " + zoom);
    }

    public final Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        Log.i(TAG, "marker " + marcadores.size() + " '" + opciones.getTitle() + "' at " + opciones.getPosition()
                + " icon " + opciones.getIcon());
        return marcador;
    }

    public final void setMapType(int tipo) {
        this.tipo = tipo;
        Log.i(TAG, "map type " + (tipo == MAP_TYPE_SATELLITE ? "satellite" : "normal"));
    }
}
