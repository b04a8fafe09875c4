/*
 * Shows one place on a Google map. It reads the latitude, longitude and type from the intent and
 * picks a marker icon from the type. It then centres the camera on the point, zooms to level 16
 * and adds a single marker titled "Area". The options menu switches the map between normal and
 * satellite imagery.
 */
package com.fenrara.Areas;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class VerMapa extends FragmentActivity {
	                                   private GoogleMap mapa;
									   private static final String TAG_LATITUD = "Latitud";
									   private static final String TAG_LONGITUD = "Longitud";
									   private static final String TAG_TIPO = "Tipo";
									   private MyItemizedOverlay myItemizedOverlay;
									   private CameraUpdate  camUpd1, center;
									   private String tipo;
									   private double latitudval, longitudval;
									   private LatLng posicion;
									   
@Override
protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
													 setContentView(R.layout.vermapa);
													 // Stays 0 unless tipo is "area" (drawable a) or
													 // "gas" (drawable b); the marker is then built from
													 // whatever value icono holds.
													 int icono=0;
													 //-------------------------------------------------------------------------------------------
													 //recibe parametros del intent
													 //-------------------------------------------------------------------------------------------
													 Bundle extras =getIntent().getExtras();
													 // The coordinates are read with getDouble, so the
													 // caller must put them as doubles. tipo must also be
													 // supplied, since contentEquals is called on it just
													 // below.
													 if (extras !=null)	
													 {  latitudval=extras.getDouble(TAG_LATITUD);
													    longitudval=extras.getDouble(TAG_LONGITUD);
													    tipo=extras.getString(TAG_TIPO);}
													 if (tipo.contentEquals("area")) {icono=R.drawable.a;}
													 else if (tipo.contentEquals("gas")) {icono=R.drawable.b;}
													 //-------------------------------------------------------------------------------------------
													 //Dibuja el mapa con marcador y lo centra
													 //-------------------------------------------------------------------------------------------
													 mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
													 posicion=new LatLng(latitudval, longitudval);
													 center =  CameraUpdateFactory.newLatLng (posicion);
													 CameraUpdate zoom =  CameraUpdateFactory.zoomTo (16);
													 // The centre is applied at once and the zoom to 16
													 // is then animated, so the view closes in around the
													 // marker point.
													 mapa.moveCamera(center);
													 mapa.animateCamera(zoom);
													 mapa.addMarker(new MarkerOptions().position(posicion).icon(BitmapDescriptorFactory.fromResource(icono)).title("Area"));}
@Override
public boolean onCreateOptionsMenu(Menu menu) {getMenuInflater().inflate(R.menu.menu_mapa, menu);
	                                           return true;}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
     // item1map selects the normal map and item2map the satellite view; every item, matched or
     // not, returns true.
     switch (item.getItemId()) {
          case R.id.item1map: mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		                       break;
          case R.id.item2map: mapa.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		                      break;
          }
	return true;}
}
