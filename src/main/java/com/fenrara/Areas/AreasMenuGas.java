/*
 * Menu screen with two image buttons: the first opens the gas search screen only when the
 * connectivity check passes, forwarding the country under the "pais" extra, and otherwise shows a
 * long notice; the second opens the new gas point form with no check.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

	public class AreasMenuGas extends Activity{
		private String paisel;
		private String tabla;
		
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.areas_menugas);
	        
	        ImageButton btnBoton1 = (ImageButton) findViewById(R.id.imageButton1mg);
	        ImageButton btnBoton2 = (ImageButton) findViewById(R.id.imageButton2mg);
	        
	        btnBoton1.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	ClaseAUX claseaux = new ClaseAUX();
	    	    	// checkconn is asked with this activity as context; a false result keeps the
	    	    	// user on this screen.
	    	    	boolean conexion = claseaux.checkconn(AreasMenuGas.this);    	
	    	    	if(conexion){
	    	    		Intent intent = new Intent();
	    	    		intent.setClass(AreasMenuGas.this, AreasBuscarGas.class); 
	    	    		intent.putExtra("pais",paisel);                       
	    	    		startActivity(intent);
	    	    	}else{
	    	    		Toast.makeText(getApplicationContext(), "¡No hay conexión con el servidor!", Toast.LENGTH_LONG).show();
	    	    	}
	    	    	
	    	    }
	    	});
    		// Unlike the search button, opening the form needs no connection here; the form sends
    		// the point to the server itself when saved.
    		btnBoton2.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    		Intent intent = new Intent();
	    	    		intent.setClass(AreasMenuGas.this, AreasNuevoGas.class);                                        
	    	    		startActivity(intent);
	    	    }
	    	});
    		
	    }
	}
