/*
 * Reads the accelerometer and shows which way the device tilts by switching five image views on
 * and off, with the raw X and Y values shown as text. The listener is registered in onResume and
 * removed in onStop. Each reading is scaled by 100 into x and y. Inside a ±10 dead zone only the
 * centre image (imageView3) is shown; past it, y toggles imageView5 and imageView1, and x toggles
 * imageView2 and imageView4.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class AreasCalzos extends Activity implements SensorEventListener {		
  		/**
  		 * Accelerometer X and Y times 100, truncated to int; for example, 0.157 becomes 15.
  		 */
  		private int x;
		private int y;
		  
		/**
		 * Nanosecond SensorEvent timestamps of the previous reading and of the last movement
		 * check.
		 */
		private long last_update = 0;
	    private long last_movement = 0;
	    /**
	     * All three previous values being zero is treated as "no reading yet".
	     */
	    private float prevX = 0,prevY = 0,prevZ = 0;
	    private float curX = 0, curY = 0, curZ = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areas_calzos);
		//Mantener en vertical la pantalla
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		// Only imageView1 is hidden at start; the other images keep their visibility from the
		// layout.
		findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
	}
	    

    @Override
    protected void onResume(){
  	// Necesario implementar la interfaz SensorListener
	  super.onResume();
  	  SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
  	  List<Sensor> sensores = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
  	  
  	  // Registers only the first accelerometer, and only if one exists; without one the screen
  	  // never updates.
  	  if (sensores.size() > 0) 
  		 sm.registerListener(this, sensores.get(0), SensorManager.SENSOR_DELAY_NORMAL);
  	}

    @Override
    protected void onStop(){
     //Finaliza
      SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
  	  // Unregistering here pairs with the registration in onResume.
  	  sm.unregisterListener(this);
  	  super.onStop();
  	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
		
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
	        // Locking on the activity keeps the shared fields consistent within each reading.
	        synchronized(this) {
	            long current_time = event.timestamp;

	            curX = event.values[0];
	            curY = event.values[1];
	            curZ = event.values[2];

	            // The first reading seeds the previous values and both timestamps, so
	            // time_difference is 0 and the tilt block is skipped for that reading.
	            if (prevX == 0 && prevY == 0 && prevZ == 0) {
	                last_update = current_time;
	                last_movement = current_time;
	                prevX = curX;
	                prevY = curY;
	                prevZ = curZ;
	            }

	            long time_difference = current_time - last_update;

	            // Escala los valores del sensor por 100
	            x = (int)(curX*100);
	            y = (int)(curY*100);

	            if (time_difference > 0) {
	                // Dividing by elapsed nanoseconds gives very small values, which is why the
	                // threshold below is 1E-7.
	                float movement = Math.abs((curX + curY + curZ) - (prevX - prevY - prevZ))/ time_difference;  

	                // Umbral de tiempo entre actualizaciones
	                int limit = 1500;

	                float min_movement = 1E-7f;

	                if (movement > min_movement) {
	                    if (current_time - last_movement >= limit) {
		                    // Si el valor es menor a 10 es que no se mueve 
		                	if (y <= 10 && y >= -10 && x<= 10 && x >= -10){
		                	  findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
			                  findViewById(R.id.imageView5).setVisibility(View.INVISIBLE);
			                  findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
			                  findViewById(R.id.imageView4).setVisibility(View.INVISIBLE);
							  
			                  findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
		                  }
		                	
		                	//Si mayor que 10 significa que adelanta
		                	if (y>10){
			                	  findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
				                  findViewById(R.id.imageView5).setVisibility(View.VISIBLE);
								  findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);		                	
							}
		                	else{
		                		//Si menor que -10 atrasa
		                		if(y <-10){
				                	  findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
				                  	  findViewById(R.id.imageView5).setVisibility(View.INVISIBLE);
				                  	  findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);
			                	}
							}
		                	
		                	// En cambio si el indice del eje X es mayor a 10 es que se inclina hacia la derecha
		                	if (x>10){
		                		//Muevo la imagen de derecha a izquierda		                		
		                		findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
				                findViewById(R.id.imageView4).setVisibility(View.INVISIBLE);
				                findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);
		                	}
		                	else{
		                		//Muevo la imagen de izquierda a derecha
		                		if(x <-10){
		                			findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
					                findViewById(R.id.imageView4).setVisibility(View.VISIBLE);
					                findViewById(R.id.imageView3).setVisibility(View.INVISIBLE);
		                		}
							}					  
	                    }
	                }
	                // last_movement is reset on every reading with a positive time difference,
	                // whether or not the images changed.
	                last_movement = current_time;
	            }

	            // Guardo los valores actuales para la siguiente lectura
	            prevX = curX;
	            prevY = curY;
	            prevZ = curZ;
	            // The text views below are updated on every reading, even when the images are left
	            // unchanged.
	            last_update = current_time;

	            ((TextView)findViewById(R.id.txtAccX)).setText("       Ladeo (X): " + x);
	            ((TextView)findViewById(R.id.txtAccY)).setText("Inclinación (Y): " + y);
	        }
	    }
}
