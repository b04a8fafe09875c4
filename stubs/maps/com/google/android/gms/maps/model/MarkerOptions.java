/*
 * Stand-in for Google Maps (a renderer and a Google service that needs its app on a device): only
 * the members the app calls. It draws nothing; it keeps what it is given and logs it.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng posicion;
    private BitmapDescriptor icono;
    private String titulo;

    public MarkerOptions position(LatLng posicion) {
        this.posicion = posicion;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icono) {
        this.icono = icono;
        return this;
    }

    public MarkerOptions title(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public LatLng getPosition() {
        return posicion;
    }

    public BitmapDescriptor getIcon() {
        return icono;
    }

    public String getTitle() {
        return titulo;
    }
}
