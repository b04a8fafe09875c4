/*
 * Lets the user search for gas stations in AreasListGas in three ways: by a province picked from
 * two linked spinners, by the current position, or by free text. Picking a region replaces the
 * province spinner's string-array resource, and the choice depends on the country in pais. The
 * spinner listeners store their picks in provinciasel and regionsel, and the search buttons read
 * them later. The position search starts a ClaseGPS2 request, shows a progress dialog and waits
 * for locationResult, which dismisses the dialog and, when a position arrives, opens the list.
 * Every intent carries a "Tipo" extra naming the kind of search.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

/**
 * Implements LocationListener so that HayGPS can register this activity for GPS updates; the
 * listener callbacks at the end are empty.
 */
public class AreasBuscarGas  extends Activity implements LocationListener {
	/**
	 * Text of the last province and region reported by the spinners; null until each listener
	 * first reports a selection.
	 */
	private String provinciasel;
	private String regionsel;
	private String tabla;
	/**
	 * Resource ids of the string arrays behind the two spinners; arrayprovincias is reassigned on
	 * every region pick.
	 */
	private int arrayregion;
	private int arrayprovincias;
	/**
	 * Created on each position search and dismissed by locationResult in both its null and
	 * non-null branches.
	 */
	private  ProgressDialog progress;
	/**
	 * Coordinates kept as decimal strings, because that is how they are sent to AreasListGas.
	 */
	private String latitud;
	private String longitud;
	private String idarea;
	/**
	 * Country name that picks which region-to-province chain runs, and that every search sends as
	 * the "Pais" extra.
	 */
	private String pais;
	LocationManager mLocationManager;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.areas_buscar);
        // This value fixes the country-specific behaviour for the whole screen, since nothing else
        // in the shown code assigns pais.
        pais="España";
        arrayregion=R.array.regiones_esp;
        arrayprovincias=R.array.provincias;
        // Obtengo los elementos de la plantilla
        Spinner provincia = (Spinner) findViewById(R.id.spinner4);
        // Until a region is picked, the province spinner shows the full R.array.provincias list.
        ArrayAdapter<CharSequence> provinciadapter = ArrayAdapter.createFromResource(this,arrayprovincias, android.R.layout.simple_spinner_item);
		provinciadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provincia.setAdapter(provinciadapter);
		provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(
		        AdapterView<?> parent, View view, int pos, long id) {
		      Object item = parent.getItemAtPosition(pos);
		      // Stores the item's text, which the province search sends as "Provincia".
		      provinciasel=item.toString(); 
		    }
		    public void onNothingSelected(AdapterView<?> parent) {}		   
		  });
		// Obtengo los elementos de la plantilla
        Spinner region = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> regionadapter = ArrayAdapter.createFromResource(this,arrayregion, android.R.layout.simple_spinner_item);
		regionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		region.setAdapter(regionadapter);
		region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(
		        AdapterView<?> parent, View view, int pos, long id) {
		      Object item = parent.getItemAtPosition(pos);
		      // The region text is matched with equals, so case and accents must match exactly;
		      // for example "Andalucía" needs the accent, and any text that does not match falls
		      // through to the final else.
		      regionsel=item.toString();
		    	 //SELECCION DE PAIS ESPAÑA!!!!!
		        if(pais.equals("España")){
					  if (regionsel.equals("Andalucía")){
						  arrayprovincias=R.array.provincias_andalucia;
					    }else if(regionsel.equals("Aragon")){								 
							arrayprovincias=R.array.provincias_aragon;
						}else if(regionsel.equals("Asturias")){			
							arrayprovincias=R.array.provincias_asturias;
						}else if(regionsel.equals("Islas Baleares")){	
							arrayprovincias=R.array.provincias_baleares;
						}else if(regionsel.equals("Islas Canarias")){
							arrayprovincias=R.array.provincias_canarias;
						}else if(regionsel.equals("Cantabria")){			
							arrayprovincias=R.array.provincias_cantabria;
						}else if(regionsel.equals("Castilla La Mancha")){
							arrayprovincias=R.array.provincias_castillalamancha;
						}else if(regionsel.equals("Castilla y León")){	
							arrayprovincias=R.array.provincias_castillayleon;
						}else if(regionsel.equals("Cataluña")){			
							arrayprovincias=R.array.provincias_catalu;
						}else if(regionsel.equals("Ceuta")){			
							arrayprovincias=R.array.provincias_ceuta;
						}else if(regionsel.equals("Extremadura")){		
							arrayprovincias=R.array.provincias_extremadura;
						}else if(regionsel.equals("Galicia")){			
							arrayprovincias=R.array.provincias_galicia;
						}else if(regionsel.equals("Madrid")){			
							arrayprovincias=R.array.provincias_madrid;
						}else if(regionsel.equals("Melilla")){			
							arrayprovincias=R.array.provincias_melilla;
						}else if(regionsel.equals("Murcia")){			
							arrayprovincias=R.array.provincias_murcia;						
						}else if(regionsel.equals("Navarra")){			
							arrayprovincias=R.array.provincias_navarra;
						}else if(regionsel.equals("País Vasco")){		
							arrayprovincias=R.array.provincias_pais_vasco;
						}else if(regionsel.equals("La Rioja")){			
							arrayprovincias=R.array.provincias_larioja;
						}else if(regionsel.equals("Comunidad Valenciana")){
							arrayprovincias=R.array.provincias_valencia;
						}else if (regionsel.equals("Todas")){
							arrayprovincias=R.array.provincias;	
					    }else{
					    	arrayprovincias=R.array.provincias;
					    }
				 }
		        //SELECCION DE PAIS FRANCIA!!!!!
		        if(pais.equals("Francia")){
					  if (regionsel.equals("Alsace")){
						  arrayprovincias=R.array.departamentos_alsace;
					    }else if(regionsel.equals("Aquitaine")){								 
							arrayprovincias=R.array.departamentos_aquitaine;
						}else if(regionsel.equals("Auvergne")){			
							arrayprovincias=R.array.departamentos_auvergne;
						}else if(regionsel.equals("Bourgogne")){	
							arrayprovincias=R.array.departamentos_bourgogne;
						}else if(regionsel.equals("Bretagne")){
							arrayprovincias=R.array.departamentos_bretagne;
						}else if(regionsel.equals("Centre")){			
							arrayprovincias=R.array.departamentos_centre;
						}else if(regionsel.equals("Champagne-Ardenne")){
							arrayprovincias=R.array.departamentos_Champagne;
						}else if(regionsel.equals("Corse")){	
							arrayprovincias=R.array.departamentos_Corse;
						}else if(regionsel.equals("Franche-Comté")){			
							arrayprovincias=R.array.departamentos_FrancheComte;
						}else if(regionsel.equals("Île-de-France")){			
							arrayprovincias=R.array.departamentos_Iledefrance;
						}else if(regionsel.equals("Languedoc - Roussillon")){			
							arrayprovincias=R.array.departamentos_Languedocroussillon;
						}else if(regionsel.equals("Limousin")){		
							arrayprovincias=R.array.departamentos_Limousin;
						}else if(regionsel.equals("Lorraine")){			
							arrayprovincias=R.array.departamentos_Lorraine;
						}else if(regionsel.equals("Midi-Pyrénées")){			
							arrayprovincias=R.array.departamentos_MidiPyrinees;
						}else if(regionsel.equals("Nord Pas-de-Calais")){	
							arrayprovincias=R.array.departamentos_NordPasdecalais;						
						}else if(regionsel.equals("Basse-Normandie")){			
							arrayprovincias=R.array.departamentos_BasseNormandie;
						}else if(regionsel.equals("Haute-Normandie")){		
							arrayprovincias=R.array.departamentos_HauteNormandie;
						}else if(regionsel.equals("Pays de la Loire")){			
							arrayprovincias=R.array.departamentos_PaysdelaLoire;
						}else if(regionsel.equals("Picardie")){			
							arrayprovincias=R.array.departamentos_Picardie;
						}else if(regionsel.equals("Poitou-Charentes")){
							arrayprovincias=R.array.departamentos_PoitouCharentes;
						}else if(regionsel.equals("Provence-Alpes-Côte d´Azur")){
							arrayprovincias=R.array.departamentos_ProvenceAlpesCotedAzur;
						}else if(regionsel.equals("Rhône-Alpes")){
							arrayprovincias=R.array.departamentos_RhoneAlpes;
						}else if (regionsel.equals("Todas")){
							// For France, "Todas" or an unknown region gives
							// R.array.departamentos_francia.
							arrayprovincias=R.array.departamentos_francia;	
					    }else{
					    	arrayprovincias=R.array.departamentos_francia;
					    }
				 }
		        //SELECCION DE PAIS ALEMANIA!!!!!
		        if(pais.equals("Alemania")){
					  if (regionsel.equals("Baden-Württemberg")){
						  arrayprovincias=R.array.regiones_BadenWurttemberg;
					    }else if(regionsel.equals("Bayern")){								 
							arrayprovincias=R.array.regiones_Bayern;
						}else if(regionsel.equals("Berlin")){			
							arrayprovincias=R.array.regiones_Berlin;
						}else if(regionsel.equals("Brandenburg")){	
							arrayprovincias=R.array.regiones_Brandenburg;
						}else if(regionsel.equals("Bremen")){
							arrayprovincias=R.array.regiones_Bremen;
						}else if(regionsel.equals("Hamburg")){			
							arrayprovincias=R.array.regiones_Hamburg;
						}else if(regionsel.equals("Hessen")){
							arrayprovincias=R.array.regiones_Hessen;
						}else if(regionsel.equals("Mecklenburg-Vorpommern")){	
							arrayprovincias=R.array.regiones_MecklenburgVorpommern;
						}else if(regionsel.equals("Niedersachsen")){			
							arrayprovincias=R.array.regiones_Niedersachsen;
						}else if(regionsel.equals("Nordrhein-Westfalen")){			
							arrayprovincias=R.array.regiones_NordrheinWestfalen;
						}else if(regionsel.equals("Rheinland-Pfalz")){			
							arrayprovincias=R.array.regiones_RheinlandPfalz;
						}else if(regionsel.equals("Saarland")){		
							arrayprovincias=R.array.regiones_Saarland;
						}else if(regionsel.equals("Freistaat Sachsen")){			
							arrayprovincias=R.array.regiones_FreistaatSachsen;
						}else if(regionsel.equals("Sachsen-Anhalt")){			
							arrayprovincias=R.array.regiones_SachsenAnhalt;
						}else if(regionsel.equals("Sleswig-Holsteen")){	
							arrayprovincias=R.array.regiones_SleswigHolsteen;						
						}else if(regionsel.equals("Thüringen")){			
							arrayprovincias=R.array.regiones_Thuringen;
					    }else{
					    	// When nothing in the Germany chain matches, the fallback is
					    	// R.array.provincias, the same array the Spain chain uses.
					    	arrayprovincias=R.array.provincias;
					    }
				 }
		       // Recargo las provincias de la región seleccionada
	           
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(AreasBuscarGas.this,arrayprovincias, android.R.layout.simple_spinner_item);
				provincia.setAdapter(adapter);
				// The drop-down layout is set after setAdapter but still takes effect, because the
				// adapter uses it only when drop-down views are created.
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				adapter.notifyDataSetChanged();
		    }
		    public void onNothingSelected(AdapterView<?> parent) {}		   
		  });
        // Obtengo los botones de buscar
        final Button buscarButton =(Button) findViewById(R.id.button1);
        final Button buscarButton2 =(Button) findViewById(R.id.button2);
        final Button buscarButton3 =(Button) findViewById(R.id.button3);
        //Obtengo el edit text
        final EditText cuadrotexto = (EditText) findViewById(R.id.editText1); 
	    // Listeners
	    buscarButton.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
	        	//Obtengo el intent asociado al boton y lo inicio
	         	Intent myIntent = new Intent();
	         	myIntent.setClass(AreasBuscarGas.this,AreasListGas.class); 
	        	// These extras carry whatever the spinners last reported, so they can be null if
	        	// no selection event has fired yet.
	        	myIntent.putExtra("Provincia", provinciasel);
	        	myIntent.putExtra("Region", regionsel);
	        	myIntent.putExtra("Pais", pais);
	        	myIntent.putExtra("Tipo", "Provincias");
	        	startActivity(myIntent);
	     }
	 });
	 buscarButton2.setOnClickListener(new View.OnClickListener()
	 {
		// Field of the anonymous listener that is replaced by a new ClaseGPS2 on each click.
		ClaseGPS2 clasegps;
	  public void onClick(View v) {
		  // Obtengo posición actual
		  clasegps = new ClaseGPS2();
          // The position is delivered asynchronously to locationResult.gotLocation, not returned
          // here.
          clasegps.getLocation(AreasBuscarGas.this, locationResult, "normal");	
          //Muestro ventana de espere mientras obtengo la posición
          progress = new ProgressDialog(AreasBuscarGas.this); 
          progress.setMessage("Obteniendo posición...");
          progress.show();
	      }
	     });
	 buscarButton3.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {		    	
	     //Obtengo el intent asociado al boton y lo inicio
	     Intent myIntent = new Intent();
	     myIntent.setClass(AreasBuscarGas.this,AreasListGas.class); 
	     // The text is sent exactly as typed and may be empty; the search itself happens in
	     // AreasListGas under "Tipo" = "Textual".
	     myIntent.putExtra("Buscarpor", cuadrotexto.getText().toString());
	     myIntent.putExtra("Pais", pais);
	     myIntent.putExtra("Tipo", "Textual");
	     startActivity(myIntent);
	 }
	 });
    }
    /**
     * Registers this activity for GPS updates (at least 1000 ms and 1 m apart), then reports
     * whether the GPS provider is enabled. Updates go to the empty onLocationChanged.
     */
    private boolean HayGPS()
    {
    	LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 1, this );
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
        
    
	    
    /**
     * Callback handed to ClaseGPS2; it receives either a position or null.
     */
    private ClaseGPS2.LocationResult locationResult = new ClaseGPS2.LocationResult(){
        @Override
        public void gotLocation(Location location){
             //Muestro la lista
        	 Intent myIntent = new Intent();
        	 myIntent.setClass(AreasBuscarGas.this,AreasListGas.class);
        	 // On a null location the progress dialog is closed and a toast is shown.
        	 if(location==null){
        		 progress.dismiss();
        		 Toast.makeText(getBaseContext(), "Ubicación desconocida.",
        		          Toast.LENGTH_SHORT).show();
        	 }else{
        		 // String.valueOf turns the doubles into text, e.g. 40.4168 becomes "40.4168", so
        		 // AreasListGas receives strings, not numbers.
        		 latitud=String.valueOf(location.getLatitude());
        		 longitud=String.valueOf(location.getLongitude());
        		 //Cierro la ventana de espere
        		 progress.dismiss();
        		 myIntent.putExtra("Latitud", latitud);
        		 myIntent.putExtra("Longitud", longitud);
        		 myIntent.putExtra("Pais", pais);
        		 myIntent.putExtra("Tipo", "Coordenadas");
        		 startActivity(myIntent);
        	 }  	
          }
    };

	 
    // Solicito el GPS
	private void buildAlertMessageNoGps() { 
	// Builds a dialog that cannot be cancelled: "Yes" opens the system location settings and "No"
	// just closes the dialog.
	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("Es necesario activar el GPS, desea activarlo?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	public void onClick(final DialogInterface dialog, final int id) {
	startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	        	    }
	        	    }).setNegativeButton("No", new DialogInterface.OnClickListener() { 
	        	    public void onClick(final DialogInterface dialog, final int id) { dialog.cancel(); }
	        	    });
	        	final AlertDialog alert = builder.create(); alert.show();
	        }

	 /**
	  * The LocationListener callbacks do nothing, so positions from the HayGPS registration are
	  * ignored; the position search relies on ClaseGPS2 instead.
	  */
	 @Override
	 public void onLocationChanged(Location location) {} 
	 @Override
	 public void onProviderDisabled(String provider) {}
	 @Override
	 public void onProviderEnabled(String provider) {}
	 @Override
	 public void onStatusChanged(String provider, int status, Bundle extras) { } 
}
