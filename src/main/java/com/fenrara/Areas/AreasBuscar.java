/*
 * Lets the user search areas in one of three ways and opens AreasList with the criteria as extras,
 * where "Tipo" says which search was made ("Provincias", "Coordenadas" or "Textual"). The "pais"
 * extra picks the string arrays behind two cascading spinners. Choosing a region swaps the
 * province spinner's list, and each listener stores its latest choice in a field that the province
 * button reads at click time. The GPS button asks ClaseGPS2 for a fix and shows a progress dialog;
 * the locationResult callback closes the dialog and, when a location arrives, starts the
 * coordinate search.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class AreasBuscar extends Activity implements LocationListener {
		/**
		 * Text of the item last reported by the province spinner. It is read when button1 is
		 * clicked, so it reflects the list that is current at that moment.
		 */
		private String provinciasel;
		/**
		 * Filled only in gotLocation, from the fix's doubles, just before they are put into the
		 * coordinate search intent.
		 */
		private String latitud,longitud;
		/**
		 * Only servidor is read in the shown code. It drives the connection banner and is never
		 * forwarded to AreasList.
		 */
		private String regionsel,idarea,servidor;
		private String base,pais;
		/**
		 * Resource ids of string arrays for the two spinners. If pais matches none of the three
		 * country names, both keep Java's default of 0. The region listener rewrites
		 * arrayprovincias on every region choice.
		 */
		private int arrayprovincias,arrayregion;
		/**
		 * Created on each GPS button click and dismissed in gotLocation. Because it is a field, a
		 * second click replaces the reference before the first callback returns.
		 */
		private ProgressDialog progress;
		/**
		 * HayGPS declares its own local with this name, so this field is not assigned in the shown
		 * code.
		 */
		LocationManager mLocationManager;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Android requires window features to be requested before setContentView, which is why
	    // this call comes first.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.areas_buscar);
        
        
        // Every extra read here can be absent. The region listener later calls pais.equals, so it
        // depends on "pais" having been supplied.
        Bundle extras = getIntent().getExtras(); 
	    if(extras != null){ 

		     pais = extras.getString("pais");
	    	 base = extras.getString("base"); 
	    	 servidor = extras.getString("servidor"); 
	    	 
	    	 // The match is exact and case-sensitive. For Germany, both spinners start from the
	    	 // same regions array until a region is picked.
	    	 if (pais.equals("España")) {
					arrayregion=R.array.regiones_esp;
					arrayprovincias=R.array.provincias;
				}
				else if (pais.equals("Francia")) {
					arrayregion=R.array.regiones_fra;
					arrayprovincias=R.array.departamentos_francia;
				}
				else if (pais.equals("Alemania")) {
					arrayregion=R.array.regiones_ger;
					arrayprovincias=R.array.regiones_ger;
				}
	    
	    }
	    
	    TextView b3 = (TextView) findViewById(R.id.textViewb3);
       	 // The banner depends on substrings of the server name. "principal" gives white text, and
       	 // "respaldo" gives larger yellow text. Any other value leaves the TextView as the layout
       	 // defines it.
       	 if (servidor!=null) {
       	 	if (servidor.contains("principal")) {
       	 		b3.setVisibility(View.VISIBLE);
       	 		b3.setTextColor(Color.WHITE);
       	 		b3.setText("Conectado al servidor principal!");
       	 	}
       	 	else if (servidor.contains("respaldo")) {
       	 		b3.setVisibility(View.VISIBLE);
       	 		b3.setTextColor(Color.YELLOW);
       		 	b3.setTextSize(22);
       		 	b3.setText("Conectado al servidor secundario, NO SUBA DATOS!");
       	 	}
	    }
       	 
       	 //Busqueda por provincias.
       	final Spinner s4 = (Spinner) findViewById(R.id.spinner4);
  		 // The first province list comes from the country chosen above. Later region picks replace
  		 // this adapter.
  		 ArrayAdapter adapterprovincia = ArrayAdapter.createFromResource(
  		         this, arrayprovincias, android.R.layout.simple_spinner_item);
  		 adapterprovincia.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		 s4.setAdapter(adapterprovincia);
  		 s4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
  	         @Override
  			public void onItemSelected(AdapterView parent, View v, int position, long id) {
  	         	 Object item = parent.getItemAtPosition(position);
  	              // The list item is stored through toString, so provinciasel holds the label
  	              // exactly as shown in the array resource.
  	              provinciasel=item.toString();
  	           
  			}
  				@Override
  			public void onNothingSelected(AdapterView<?> parent) {
  				
  			}});
  		 
  		//Busqueda por REGION.
  		 final Spinner s2 = (Spinner) findViewById(R.id.spinner2);
  		 ArrayAdapter adapter2 = ArrayAdapter.createFromResource(
  		         this, arrayregion, android.R.layout.simple_spinner_item);
  		 adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		 s2.setAdapter(adapter2);
  		 // Every region pick maps the region label to a province array and rebuilds s4 from it. A
  		 // pick therefore also changes which province is current, and the province listener
  		 // updates provinciasel again.
  		 s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
  	         
  	         
  	         @Override
  			public void onItemSelected(AdapterView parent, View v, int position, long id) {
  	         	 Object item = parent.getItemAtPosition(position);
  	              regionsel=item.toString();
  	             
  	              //Si es españa.
  	              if (pais.equals("España")) {
  			              // Each Spanish region has its own province array. "Todas" and any
  			              // unmatched label both fall back to the full Spain list.
  			              if (regionsel.equals("Andalucía")) {
  			         			arrayprovincias=R.array.provincias_andalucia;
  			         			}
  			         		else if (regionsel.equals("Aragon")) {
  			         			arrayprovincias=R.array.provincias_aragon;
  			         			}
  			         		else if (regionsel.equals("Asturias")) {
  			         			arrayprovincias=R.array.provincias_asturias;
  			         			}
  			         		else if (regionsel.equals("Islas Baleares")) {
  			         			arrayprovincias=R.array.provincias_baleares;
  			         			}
  			         		else if (regionsel.equals("Islas Canarias")) {
  			         			arrayprovincias=R.array.provincias_canarias;
  			         			}
  			         		else if (regionsel.equals("Cantabria")) {
  			         			arrayprovincias=R.array.provincias_cantabria;
  			         			}
  			         		else if (regionsel.equals("Castilla La Mancha")) {
  			         			arrayprovincias=R.array.provincias_castillalamancha;
  			         			}
  			         		else if (regionsel.equals("Castilla y León")) {
  			         			arrayprovincias=R.array.provincias_castillayleon;
  			         			}
  			         		else if (regionsel.equals("Cataluña")) {
  			         			arrayprovincias=R.array.provincias_catalu;
  			         			}
  			         		else if (regionsel.equals("Ceuta")) {
  			         			arrayprovincias=R.array.provincias_ceuta;
  			         			}
  			         		else if (regionsel.equals("Extremadura")) {
  			         			arrayprovincias=R.array.provincias_extremadura;
  			         			}
  			         		else if (regionsel.equals("Galicia")) {
  			         			arrayprovincias=R.array.provincias_galicia;
  			         			}
  			         		else if (regionsel.equals("Madrid")) {
  			         			arrayprovincias=R.array.provincias_madrid;
  			         			}
  			         		else if (regionsel.equals("Melilla")) {
  			         			arrayprovincias=R.array.provincias_melilla;
  			         			}
  			         		else if (regionsel.equals("Murcia")) {
  			         			arrayprovincias=R.array.provincias_murcia;
  			         			}
  			         		else if (regionsel.equals("Navarra")) {
  			         			arrayprovincias=R.array.provincias_navarra;
  			         			}
  			         		else if (regionsel.equals("País Vasco")) {
  			         			arrayprovincias=R.array.provincias_pais_vasco;
  			         			}
  			         		else if (regionsel.equals("La Rioja")) {
  			         			arrayprovincias=R.array.provincias_larioja;
  			         			}
  			         		else if (regionsel.equals("Comunidad Valenciana")) {
  			         			arrayprovincias=R.array.provincias_valencia;
  			         			}
  			         		else if (regionsel.equals("Todas")) {
  			         			arrayprovincias=R.array.provincias;
  			         			}
  			         		else {
  			         			arrayprovincias=R.array.provincias;
  			         		}

  	             }
  	             
  	             
  	           //Si es francia.
  	              if (pais.equals("Francia")) {
  	            	  // The same scheme applies to French departments. For example, choosing
  	            	  // "Alsace" loads departamentos_alsace, while "Todas" or an unknown label
  	            	  // loads departamentos_francia. The labels must match the region array text
  	            	  // exactly, including accents and spacing such as "Languedoc - Roussillon".
  	            	  if (regionsel.equals("Alsace")) {
  	            		  arrayprovincias=R.array.departamentos_alsace;
  	            		  }
  	            	  else if (regionsel.equals("Aquitaine")) {
  	            		arrayprovincias=R.array.departamentos_aquitaine;
  	            		  }
  	            	  else if (regionsel.equals("Auvergne")) {
  	            		arrayprovincias=R.array.departamentos_auvergne;
  	            		  }
  	            	  else if (regionsel.equals("Bourgogne")) {
  	            		arrayprovincias=R.array.departamentos_bourgogne;
  	            		  }
  	            	  else if (regionsel.equals("Bretagne")) {
  	            		arrayprovincias=R.array.departamentos_bretagne;
  	            		  }
  	            	  else if (regionsel.equals("Centre")) {
  	            		arrayprovincias=R.array.departamentos_centre;
  	            		  }
  	            	  else if (regionsel.equals("Champagne-Ardenne")) {
  	            		arrayprovincias=R.array.departamentos_Champagne;
  	            		  }
  	            	  else if (regionsel.equals("Corse")) {
  	            		arrayprovincias=R.array.departamentos_Corse;
  	            		  }
  	            	  else if (regionsel.equals("Franche-Comté")) {
  	            		arrayprovincias=R.array.departamentos_FrancheComte;
  	            		  }
  	            	  else if (regionsel.equals("Île-de-France")) {
  	            		arrayprovincias=R.array.departamentos_Iledefrance;
  	            		  }
  	            	  else if (regionsel.equals("Languedoc - Roussillon")) {
  	            		arrayprovincias=R.array.departamentos_Languedocroussillon;
  	            		  }
  	            	  else if (regionsel.equals("Limousin")) {
  	            		arrayprovincias=R.array.departamentos_Limousin;
  	            		  }
  	            	  else if (regionsel.equals("Lorraine")) {
  	            		arrayprovincias=R.array.departamentos_Lorraine;
  	            		  }
  	            	  else if (regionsel.equals("Midi-Pyrénées")) {
  	            		arrayprovincias=R.array.departamentos_MidiPyrinees;
  	            		  }
  	            	  else if (regionsel.equals("Nord Pas-de-Calais")) {
  	            		arrayprovincias=R.array.departamentos_NordPasdecalais;
  	            		  }
  	            	  else if (regionsel.equals("Basse-Normandie")) {
  	            		arrayprovincias=R.array.departamentos_BasseNormandie;
  	            		  }
  	            	  else if (regionsel.equals("Haute-Normandie")) {
  	            		arrayprovincias=R.array.departamentos_HauteNormandie;
  	            		  }
  	            	  else if (regionsel.equals("Pays de la Loire")) {
  	            		arrayprovincias=R.array.departamentos_PaysdelaLoire;
  	            		  }
  	            	  else if (regionsel.equals("Picardie")) {
  	            		arrayprovincias=R.array.departamentos_Picardie;
  	            		  }
  	            	  else if (regionsel.equals("Poitou-Charentes")) {
  	            		arrayprovincias=R.array.departamentos_PoitouCharentes;
  	            		  }
  	            	  else if (regionsel.equals("Provence-Alpes-Côte d´Azur")) {
  	            		arrayprovincias=R.array.departamentos_ProvenceAlpesCotedAzur;
  	            		  }
  	            	  else if (regionsel.equals("Rhône-Alpes")) {
  	            		arrayprovincias=R.array.departamentos_RhoneAlpes;
  	            		  }
  	            	  else if (regionsel.equals("Todas")) {
  	            		arrayprovincias=R.array.departamentos_francia;
  	            		  }
  	            	  else {
  	            		arrayprovincias=R.array.departamentos_francia;
  	            	  }
  	              }
  	             
  	           //alemaña
  	              if (pais.equals("Alemania")) {
  	            	  // There is no "Todas" branch for Germany, so any label not listed here takes
  	            	  // the else branch, which loads R.array.provincias, the array used for
  	            	  // Spain's full list.
  	            	  if (regionsel.equals("Baden-Württemberg")) {
  	            		  arrayprovincias=R.array.regiones_BadenWurttemberg;
  	            		  }
  	            	  else if (regionsel.equals("Bayern")) {
  	            		  arrayprovincias=R.array.regiones_Bayern;
  	            		  }
  	            	  else if (regionsel.equals("Berlin")) {
  	            		  arrayprovincias=R.array.regiones_Berlin;
  	            		  }
  	            	  else if (regionsel.equals("Brandenburg")) {
  	            		  arrayprovincias=R.array.regiones_Brandenburg;
  	            		  }
  	            	  else if (regionsel.equals("Bremen")) {
  	            		  arrayprovincias=R.array.regiones_Bremen;
  	            		  }
  	            	  else if (regionsel.equals("Hamburg")) {
  	            		  arrayprovincias=R.array.regiones_Hamburg;
  	            		  }
  	            	  else if (regionsel.equals("Hessen")) {
  	            		  arrayprovincias=R.array.regiones_Hessen;
  	            		  }
  	            	  else if (regionsel.equals("Mecklenburg-Vorpommern")) {
  	            		  arrayprovincias=R.array.regiones_MecklenburgVorpommern;
  	            		  }
  	            	  else if (regionsel.equals("Niedersachsen")) {
  	            		  arrayprovincias=R.array.regiones_Niedersachsen;
  	            		  }
  	            	  else if (regionsel.equals("Nordrhein-Westfalen")) {
  	            		  arrayprovincias=R.array.regiones_NordrheinWestfalen;
  	            		  }
  	            	  else if (regionsel.equals("Rheinland-Pfalz")) {
  	            		  arrayprovincias=R.array.regiones_RheinlandPfalz;
  	            		  }
  	            	  else if (regionsel.equals("Saarland")) {
  	            		  arrayprovincias=R.array.regiones_Saarland;
  	            		  }
  	            	  else if (regionsel.equals("Freistaat Sachsen")) {
  	            		  arrayprovincias=R.array.regiones_FreistaatSachsen;
  	            		  }
  	            	  else if (regionsel.equals("Sachsen-Anhalt")) {
  	            		  arrayprovincias=R.array.regiones_SachsenAnhalt;
  	            		  }
  	            	  else if (regionsel.equals("Sleswig-Holsteen")) {
  	            		  arrayprovincias=R.array.regiones_SleswigHolsteen;
  	            		  }
  	            	  else if (regionsel.equals("Thüringen")) {
  	            		  arrayprovincias=R.array.regiones_Thuringen;
  	            		  }
  	            	  else {
  	            		  arrayprovincias=R.array.provincias;
  	            	  }
  	              }
  	              
  	              // A new adapter replaces the old one rather than changing its contents.
  	              // Spinner.setAdapter resets the selection, so the province spinner starts again
  	              // at its first item.
  	              ArrayAdapter adapter = ArrayAdapter.createFromResource(
  	     		         AreasBuscar.this, arrayprovincias, android.R.layout.simple_spinner_item);
  	   		 s4.setAdapter(adapter);
  	              adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	              adapter.notifyDataSetChanged();
  			}
  				@Override
  			public void onNothingSelected(AdapterView<?> parent) {
  				
  			}});
  		 
  	//Por que sea un final.
    final Button button1=(Button) findViewById(R.id.button1);
    final Button button2=(Button) findViewById(R.id.button2);
    final Button button3=(Button) findViewById(R.id.button3);
    // Its text is read only when button3 is clicked, not when it changes.
    final EditText cuadrotexto = (EditText) findViewById(R.id.editText1);
  
    // Starts a province search using the province, region and country as they stand at the moment
    // of the click.
    button1.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
	        Intent intent = new Intent();
				intent.setClass(AreasBuscar.this, AreasList.class);
				intent.putExtra("Provincia",provinciasel);
			    intent.putExtra("Region",regionsel);
			    intent.putExtra("Pais",pais);
			    intent.putExtra("Tipo", "Provincias");
			    intent.putExtra("Base", base);
				startActivity(intent);
    }});

    button2.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
       //Buscar por GPS.
       // The fix comes back asynchronously through locationResult. The progress dialog is shown
       // right after the request and is closed in gotLocation.
       ClaseGPS2 myLocation = new ClaseGPS2();
       // The third argument is passed through to ClaseGPS2 unchanged. The result arrives later in
       // locationResult.gotLocation, not here.
       myLocation.getLocation(AreasBuscar.this, locationResult, "normal");
       
       //alerta esperando por ubicacion GPS.
       progress = new ProgressDialog(AreasBuscar.this);
       progress.setMessage("Obteniendo posición...");
       // The dialog is shown after the request is made. It stays open until gotLocation dismisses
       // it.
       progress.show();
	} });


    // Starts a free-text search. It sends the raw EditText contents and the country, but no region
    // or province.
    button3.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
	    	Intent intent = new Intent();
			intent.setClass(AreasBuscar.this, AreasList.class);
			intent.putExtra("Buscarpor",cuadrotexto.getText().toString());
			intent.putExtra("Pais",pais);
			intent.putExtra("Tipo", "Textual");
			intent.putExtra("Base", base);
			startActivity(intent);
    }});
	}

	/**
	 * Registers this activity for GPS updates every 1000 ms or 1 m of movement and then returns
	 * whether the GPS provider is enabled. The listener methods below are empty, so these updates
	 * have no effect.
	 */
	private boolean HayGPS() {
	    LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    
	    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
	    
	    return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	    }
	
	/**
	 * Builds a modal prompt that cannot be dismissed by tapping outside it. "Yes" opens the system
	 * location-settings screen, and "No" just cancels the dialog.
	 */
	private void buildAlertMessageNoGps() {
	    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Es necesario activar el GPS, desea activarlo?")
	           .setCancelable(false)
	           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	               public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	                   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));       
	               }
	           })
	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
	               public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
	                    dialog.cancel();
	               }
	           });
	    final AlertDialog alert = builder.create();
	    alert.show();
	}
	
	/**
	 * These LocationListener callbacks do nothing. The GPS search takes its location from
	 * ClaseGPS2 through locationResult instead.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Callback given to ClaseGPS2 on each GPS button click. The intent is created before the null
	 * check but is started only when a location was obtained.
	 */
	private ClaseGPS2.LocationResult locationResult = new ClaseGPS2.LocationResult(){
	    @Override
	    public void gotLocation(Location location){
	    	
	    	Intent intent = new Intent();
	    	intent.setClass(AreasBuscar.this, AreasList.class);
	    	
	   // A null location means no fix. The dialog is closed, a short toast is shown, and no search
	   // is started.
	   if (location==null) {
		//cerrar dialogo.
		if (progress != null) {
			progress.dismiss();
		}
		Toast.makeText(getBaseContext(), "Ubicación desconocida.", Toast.LENGTH_SHORT).show();
	   }
	   else {
	     //Got the location!
		   latitud=String.valueOf(location.getLatitude());
	       // String.valueOf converts the double in its default form, so a latitude of 40.4168 is
	       // sent as "40.4168".
	       longitud=String.valueOf(location.getLongitude());
	       
	      //cerrar dialogo. 
	       progress.dismiss();
	    	
	    	intent.putExtra("Latitud",latitud);
	    	intent.putExtra("Longitud",longitud);
	    	intent.putExtra("Pais",pais);
	    	// "Coordenadas" tells AreasList to search with Latitud and Longitud instead of the
	    	// province or text extras.
	    	intent.putExtra("Tipo", "Coordenadas");
	    	intent.putExtra("Base", base);
			startActivity(intent);
	 }  		    	
	    }
	};

	

}
