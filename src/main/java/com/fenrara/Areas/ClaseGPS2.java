/*
 * Obtains a single device position from the platform LocationManager and reports it once through a
 * LocationResult callback. A "fine" request uses GPS alone, and a "normal" request uses GPS and
 * network together. getLocation registers the listeners and starts a Timer. Whichever comes first,
 * a listener's fix or the timer's GetLastLocation task, cancels the timer, removes both listeners
 * and calls gotLocation. The listeners, the timer task and stoplocation share lm, timer1, the
 * provider flags and control.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

// -----------------------------------------------------------------------------------------------
// Clase para obtener la posición, control de Gps y Network
// -----------------------------------------------------------------------------------------------
public class ClaseGPS2 extends Activity { boolean gps_enabled=false;
 boolean network_enabled=false;
 /**
  * While true, the network listener drops its fixes so only GPS can answer; getLocation sets it
  * for a "fine" request and clears it for a "normal" one.
  */
 boolean control=false;

 Timer timer1;
 LocationManager lm;
 LocationResult locationResult;

/**
 * Returns true once listeners are registered and a timeout is running. Returns false when both
 * providers are off, when "fine" is asked with GPS off even if network is on, or when resolucion
 * is neither "fine" nor "normal".
 */
public boolean getLocation(Context context, LocationResult result, String resolucion) {
	    //Posición
		locationResult=result;
	    // Listeners and stoplocation set lm to null, so each new request fetches the service again
	    // from the given context.
	    if(lm==null)
	    	lm=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	    //Mira si el Gps y el network están activos
	    try{gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){}
	    try{network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);}catch(Exception ex){}
	    //No están habilitados
	    if(!gps_enabled && !network_enabled)
	        return false;
	    //Alta resolución
	    if (resolucion.contentEquals("fine")) {
	    	if(gps_enabled){
	        	lm.removeUpdates(locationListenerNetwork);//Elimina la escucha del netwok
	    		// Together with the removal above, this keeps a network fix from ending a GPS-only
	    		// request.
	    		control=true;//Para no entrar en el listener del network
	    		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps); //Posición a traves del GPS
	    		timer1=new Timer();
	        	// 180000 ms is 3 minutes; a "normal" request instead waits 90000 ms, that is 90
	        	// seconds.
	        	timer1.schedule(new GetLastLocation(),180000);//posiciones durante 3 minutos
	        	return true;
	    	}
		}
		else if (resolucion.contentEquals("normal")) {
			control=false;//El network vuelve a contar
			// Both listeners use zero minimum time and distance, so the first fix from either
			// provider ends the request.
			if(gps_enabled)
	    		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
	        if(network_enabled)
	        	lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
	        //--------------------------------------------------------------------------------------------------
	        //Usamos una tarea como tiempo límite de 90 segundos para obtener la posición
	        //--------------------------------------------------------------------------------------------------
	        timer1=new Timer();
	        timer1.schedule(new GetLastLocation(),90000);//tiempo en milisegundos
	        return true;
		}
	    return false;
	}
	//----------------------------------------------------------------------------------------------------------------------------
	//Desactiva la localización
	public void stoplocation()
	{
		// Guarded because a listener that already delivered a fix has removed the updates and
		// nulled lm itself.
		if(lm!= null) {
			lm.removeUpdates(locationListenerGps);
	        lm.removeUpdates(locationListenerNetwork);
	        if(timer1!=null)
	        	timer1.cancel();
	        lm=null;
		}
	}
	//----------------------------------------------------------------------------------------------------------------------------
    //Escuchas de la localización
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Cancelling first stops the timeout task from later reporting a second, null result.
            timer1.cancel();
			lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
            locationResult.gotLocation(location);
            lm=null;
        }
        @Override
			public void onProviderDisabled(String provider) {}
        @Override
			public void onProviderEnabled(String provider) {}
        @Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
        //Solo si no se está usando la alta resolución
        if(!control) {
        	timer1.cancel();
        	locationResult.gotLocation(location);
        	lm.removeUpdates(this);
        	lm.removeUpdates(locationListenerGps);
        	lm=null;
        }
        }
        @Override
			public void onProviderDisabled(String provider) {}
        @Override
			public void onProviderEnabled(String provider) {}
        @Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
    };
	//----------------------------------------------------------------------------------------------------------------------------
    //Tarea que se ejecuta al agotarse el tiempo sin recibir la localización
    class GetLastLocation extends TimerTask {
        public void run() {
             lm.removeUpdates(locationListenerGps);
             lm.removeUpdates(locationListenerNetwork);
             timer1.cancel();
             if(gps_enabled)
                 lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             if(network_enabled)
                 lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // This path always hands null to the callback, so callers must read null as "time
            // limit reached". It runs on the timer's thread, so the callback goes to the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { locationResult.gotLocation(null); }
            });
        }
    }
	//----------------------------------------------------------------------------------------------------------------------------
 public static abstract class LocationResult{
     /**
      * The caller implements this; it receives either the fix or null when the timer fired first.
      */
     public abstract void gotLocation(Location location);
 }
}
