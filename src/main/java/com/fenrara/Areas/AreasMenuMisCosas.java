/*
 * Shows a country spinner and three image buttons. The spinner's listener keeps the chosen country
 * in paisel, which the first button reads at tap time and sends to AreasBuscar together with the
 * base "mipunto". The other two buttons open AreasMas and AreasCalzos with no extras.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

	/**
	 * Menu for the user's own things: a country is chosen, then the own points are searched, a new
	 * point is created or the level opens.
	 */
	public class AreasMenuMisCosas extends Activity{
		/**
		 * Written only by the spinner listener; if no selection has been reported yet, the "pais"
		 * extra sent to AreasBuscar is null.
		 */
		private String paisel;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView, since Android refuses window features once content
	        // has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.areas_menumiscosas);

	        ImageButton btnBoton1 = (ImageButton) findViewById(R.id.imageButton1mp);
	        ImageButton btnBoton2 = (ImageButton) findViewById(R.id.imageButton2mp);
	        ImageButton btnBoton3 = (ImageButton) findViewById(R.id.imageButton3mp);

	        //Combo paises
	        Spinner paises = (Spinner) findViewById(R.id.spinner1mp);
	        // The entries come from the paises array resource; the closed spinner and its dropdown
	        // use different platform layouts.
	        ArrayAdapter<CharSequence> adapterpaises = ArrayAdapter.createFromResource(
	  	    		this, R.array.paises, android.R.layout.simple_spinner_item);
	  	    adapterpaises.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  	    paises.setAdapter(adapterpaises);
		    paises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		            // Keeps the entry's text, e.g. "Francia", which AreasBuscar then receives as
		            // its "pais" extra.
		            paisel = parent.getSelectedItem().toString();
		        }
	        	// With nothing selected paisel keeps its last value.
	        	public void onNothingSelected(AdapterView<?> parent) {
	        	}
	    	});

	        //Buscar en mis puntos
		    btnBoton1.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	Intent intent = new Intent();
	    	    	intent.setClass(AreasMenuMisCosas.this, AreasBuscar.class);
	    	    	intent.putExtra("pais",paisel);
	    	    	// The same value BuscarTest opens AreasBuscar with and expects back as the
	    	    	// list's Base extra.
	    	    	intent.putExtra("base","mipunto"); //indica a qué base debe conectarse.
	    	    	startActivity(intent);
	    	    }
	    	});
		    //Nuevo punto
		    btnBoton2.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	// AreasMas is started bare, so it does not learn the chosen country.
	    	    	startActivity(new Intent(AreasMenuMisCosas.this, AreasMas.class));
	    	    }
	    	});
		    //Nivel
		    btnBoton3.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    	startActivity(new Intent(AreasMenuMisCosas.this, AreasCalzos.class));
	    	    }
	    	});
	    }
	}
