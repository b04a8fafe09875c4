/*
 * Plots a list of areas on a Google map, plus the user's own position when it was passed in. The
 * intent carries a serialized list of maps, and each map's "Latitud", "Longitud" and "Nombre"
 * strings become one titled marker. Optional "Latitud" and "Longitud" strings give the user's
 * position, which is marked "YO!". The camera is then centred on the last marker added and zoomed
 * to level 8.
 */
package com.fenrara.Areas;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class VerMapaLista extends FragmentActivity {
									   private ArrayList <HashMap<String, String>> Listacoord;
									   private GoogleMap mapa;
									   private static final String TAG_LATITUD = "Latitud";
									   private static final String TAG_LONGITUD = "Longitud";
									   private static final String TAG_NOMBRE = "Nombre";
									   private static final String TAG_TIPO = "Tipo";
									   private MyItemizedOverlay myItemizedOverlay;
									   private CameraUpdate  camUpd1;
									   private String tipo,latitud,longitud;
									   private double latitudval, longitudval;
									   private LatLng posicion;

@Override
protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
													 setContentView(R.layout.vermapa);
													 //-------------------------------------------------------------------------------------------
													 //recibe parametros del intent
													 //-------------------------------------------------------------------------------------------
													 Bundle extras =getIntent().getExtras();
													 // "Arraycoordenadas" must be present, since the loop
													 // below reads Listacoord without checking it.
													 if (extras !=null)	{ Listacoord = (ArrayList<HashMap<String, String>>)extras.getSerializable("Arraycoordenadas");
													                          latitud=extras.getString(TAG_LATITUD);
													                          longitud=extras.getString(TAG_LONGITUD);}
													 //-------------------------------------------------------------------------------------------
													 //Muestra el mapa
													 //-------------------------------------------------------------------------------------------
													 mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
													 // Coordinates arrive as strings and are parsed;
													 // "40.5" becomes 40.5, and a value that is not a
													 // number makes parseDouble throw
													 // NumberFormatException.
													 for (HashMap<String, String> hasMap : Listacoord) {
													 //Cargamos los valores de las áreas
													 posicion=new LatLng(Double.parseDouble(hasMap.get(TAG_LATITUD)),Double.parseDouble(hasMap.get(TAG_LONGITUD)));
													 mapa.addMarker(new MarkerOptions().position(posicion).icon(BitmapDescriptorFactory.fromResource(R.drawable.a)).title(hasMap.get(TAG_NOMBRE)));
													 }
													 //La posición del usuario
													 if (latitud!=null){
													 // Only latitud is tested, so longitud must be sent
													 // whenever latitud is.
													 posicion=new LatLng(Double.parseDouble(latitud),Double.parseDouble(longitud));
													 mapa.addMarker(new MarkerOptions().position(posicion).icon(BitmapDescriptorFactory.fromResource(R.drawable.posicion)).title("YO!"));
														}
													 //Centramos la localización
													 // With no marker at all there is nothing to centre on.
													 CameraUpdate center = posicion == null ? null : CameraUpdateFactory.newLatLng (posicion);
													 // posicion holds the last marker added: the user's
													 // when given, otherwise the final list entry. With
													 // three areas and no user position, the map centres
													 // on the third area at zoom 8.
													 CameraUpdate zoom =  CameraUpdateFactory.zoomTo (8);
													 if (center != null) mapa.moveCamera(center);
													 mapa.animateCamera(zoom);}
}
