/*
 * Holds a device location for callers of getLocation. On construction it picks the best enabled
 * provider and keeps that provider's last-known fix; any fix later delivered to onLocationChanged
 * replaces it in getLocation's answer.
 */
package com.fenrara.Areas;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class ClaseGPS implements LocationListener {
	/**
	 * The newest fix from onLocationChanged; until one comes, getLocation gives the last-known fix
	 * that findBestProvider stored in location.
	 */
	Location loc = null;
	private Location location;
	private LocationManager locationManager;
	private String bestProvider;
	
	public ClaseGPS ( Context context ) {
	    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    findBestProvider(); 
	}
	public void findBestProvider(){
	   Criteria criteria = new Criteria();
	   // true limits the choice to enabled providers, so this is null when none is enabled.
	   bestProvider = locationManager.getBestProvider(criteria, true);
	   if(bestProvider != null)location = locationManager.getLastKnownLocation(bestProvider);

	  Log.e("Lilo","find best provider:" + bestProvider);
	  // The GPS fallback is set only after the last-known lookup, so in that case location stays
	  // null.
	  if(bestProvider == null)bestProvider = LocationManager.GPS_PROVIDER;
	}
	  
	
	  //Si queremos que se esté actualizando constantemente lo ponemos inactivo
	@Override	
	public void onLocationChanged( final Location loc2) {
		 loc= loc2;
	}
	 
	@Override	
	public void onProviderDisabled( final String arg0 ) { }
	 
	@Override	
	public void onProviderEnabled( final String arg0 ) { }
	 
	@Override	
	public void onStatusChanged( final String arg0, final int arg1, final Bundle arg2 ) { }
	 
	public Location getLocation( ) { 
	    // Returns null when no fix has arrived and there was no last-known location.
	    return loc != null ? loc : location; 
	}
	
}
