/*
 * Shows the details of one gas station fetched from the server by the id passed in the launching
 * Intent. onCreate builds the request URL and starts GetGasDetails, which fills the text views and
 * stores latitud, longitud and formato. The navigation buttons, the coordinate toggle and the map
 * menu item all read those fields, so they only have values once the task has parsed a successful
 * response. The coordinate label switches the shown coordinates between decimal degrees and a
 * degrees/minutes/seconds string built by formateacadena.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasGasver extends Activity {
	
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Holds either "centesimal" or "grados" and selects which conversion the coordinate label
	 * performs next; it stays null until the task succeeds.
	 */
	private String formato;
	/**
	 * Boxed so they stay null until the server response is parsed; buttons, menu and the format
	 * toggle all read them.
	 */
	private Double latitud, longitud;
	private String id, pais, localidad, provincia, Nombre;

	private TextView 									GasLocalidad, GasProvincia, GasLatitud, GasLongitud, GasInfo;
	private int RowId;

	String url_detalles_gas;
	
	private static final int ACTIVITY_EDIT = 1;
	
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PGAS = "pgas";
	private static final String TAG_ID = "_ID";
	private static final String TAG_LONGITUD = "Longitud";
	private static final String TAG_LATITUD = "Latitud";
	private static final String TAG_PROVINCIA = "Provincia";
	private static final String TAG_REGION = "Region";
	private static final String TAG_PAIS = "Pais";
	private static final String TAG_TIPO = "Tipo";
	private static final String TAG_INFO = "Info";
	
		 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.areas_gasver);
	 
		GasLocalidad = (TextView) findViewById(R.id.TextViewlocalidadgas);
		GasProvincia = (TextView) findViewById(R.id.TextViewprovinciagas);
		GasLatitud   = (TextView) findViewById(R.id.TextViewlatitudgas);
		GasLongitud  = (TextView) findViewById(R.id.TextViewlongitudgas);
		GasInfo      = (TextView) findViewById(R.id.TextViewinfogas);
		ImageButton VerMapaGas = (ImageButton) findViewById(R.id.verbuttonmapsgas);
		ImageButton VerAuraGas = (ImageButton) findViewById(R.id.verbuttonauragas);
		TextView textocoordenadas = (TextView) findViewById(R.id.textView1gas);

		// The endpoint is the server base returned by the application object plus "/gasver.php".
		url_detalles_gas = ((ClaseAUX)this.getApplication()).getserver()+"/gasver.php";

	// obtener el codigo de la gasolinera de los extras del Intent
	Bundle extras = getIntent().getExtras();
	
	// The request and all click listeners are set up only when extras exist; without them the
	// buttons have no handlers and nothing is loaded.
	if (extras != null) {
		
	// obtener el codigo de la gasolinera
	id = extras.getString(TAG_ID);
	pais = extras.getString(TAG_PAIS);

	// Crea la tarea asincrona para realizar la consulta
	new GetGasDetails().execute();
	
	VerMapaGas.setOnClickListener(new View.OnClickListener() {
		public void onClick(View viewParam) {
			// Create a Uri from an intent string. Use the result to create an Intent.
			Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+latitud+","+longitud));
			startActivity(navigation);
		}
	});
	
	
	VerAuraGas.setOnClickListener(new View.OnClickListener() {
		public void onClick(View viewParam) {
			// Create a Uri from an intent string. Use the result to create an Intent.
			
			String auralink = "http://com.sygic.aura/type=drive?lon="+longitud+"?lat="+latitud;
			Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(auralink));
			startActivity(navigation);
		}
	});
	
	// alterna entre formato centesimal y grados/minutos/segundos
	textocoordenadas.setOnClickListener(new View.OnClickListener() {
		public void onClick(View viewParam) {
			// Example: latitud 40.5 shown as "40.5" becomes "N 40º 30' 0" and formato flips to
			// "grados"; the next click restores the decimal text. Before a load has set the
			// coordinates, the click does nothing.
			if (formato == null || latitud == null) {
				return;
			}
			if (formato.equals("centesimal")) {
			// FORMAT_SECONDS yields "degrees:minutes:seconds" with a fractional seconds part.
			String sLatitud = Location.convert(latitud, Location.FORMAT_SECONDS);
			String sLongitud = Location.convert(longitud, Location.FORMAT_SECONDS);
			String sLatitudGrados = formateacadena(sLatitud, 1); 
			String sLongitudGrados = formateacadena(sLongitud, 2);
			GasLatitud.setText(sLatitudGrados);
			GasLongitud.setText(sLongitudGrados);
			formato = "grados";
			} else {
				// Uses Double.toString, which may differ in digits from the server string first
				// shown by the task.
				GasLatitud.setText(latitud.toString());
				GasLongitud.setText(longitud.toString());
				formato = "centesimal";
			} 
		}
	});	
} 
	    }
	    
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_gas, menu);
			return true;
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {

			case R.id.item1gas:
			// Passes the coordinates as Double extras together with type "gas" for VerMapa.
			Intent mapa = new Intent(AreasGasver.this, VerMapa.class);
			mapa.putExtra("Latitud", latitud);
			mapa.putExtra("Longitud", longitud);
			mapa.putExtra("Tipo", "gas");
			startActivity(mapa);

 
				break;

			case R.id.item2gas:
				Intent principal = new Intent(getApplicationContext(), AreasMenu.class);
				// CLEAR_TOP removes activities above an existing AreasMenu in the task, and the
				// EXIT extra is passed along with it.
				principal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				principal.putExtra("EXIT", true);
				startActivity(principal);
				
				break;

			
			}
			// Reports every item as handled, including ids not matched above.
			return true;
		} 
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
	    
		
	 /**
	     * Async Task to get the gas station details
	     * */
	    class GetGasDetails extends AsyncTask<String, String, String> {
	 
	        /**
	         * Before starting the task show Progress Dialog
	         * */
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Kept in a field so onPostExecute can dismiss it.
	            pDialog = new ProgressDialog(AreasGasver.this);
	            pDialog.setMessage("Cargando puntos de venta. Un momento...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(true);
	            pDialog.show();
	        }
	 
	        /**
	         * Getting gas station details here, shown by a Runnable posted to the UI thread
	         * */
	        protected String doInBackground(String... args) {
	 
	            // Building Parameters
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            // The station id travels as the "_ID" query parameter of the GET
	            // request.
	            params.add(new BasicNameValuePair("_ID", id));
	 
	            // getting gas station details by making HTTP request
	            // Note that the details url will use GET request
	            final JSONObject json = jsonParser.makeHttpRequest(
	            		url_detalles_gas, "GET", params);
	 
	            // updating UI from Background Thread
	            runOnUiThread(new Runnable() {
	                // The JSON parsing and view updates run on the UI thread; onPostExecute
	                // then dismisses the dialog.
	                public void run() {
	                    // Check for success tag
	                    int success;
	                    try {
	                        // check your log for json response
	                        Log.d("Single area Details", json.toString());
	 
	                        // json success tag
	                        success = json.getInt(TAG_SUCCESS);
	                        // Any other success value leaves the views, coordinates and formato
	                        // unchanged.
	                        if (success == 1) {
	                            // gas station with id found
	                            // Get gas station object array

	                            JSONArray pgas = json.getJSONArray(TAG_PGAS);
	 
	                            // get only first gas station object
	                            JSONObject area = pgas.getJSONObject(0);

	                            // Coordinates are shown as the raw server strings; the numeric
	                            // copies are parsed separately below.
	                            GasProvincia.setText(area.getString(TAG_PROVINCIA));
	                            GasLatitud.setText(area.getString(TAG_LATITUD));
	                            GasLongitud.setText(area.getString(TAG_LONGITUD));

	                            
	                       		String info = area.getString(TAG_INFO);

	                      		// getString returns the text "null" for a JSON null, which is
	                      		// replaced with a readable message.
	                      		if (info.equals("null")) {
	                    			info = "No hay mas información";
	                    		} 
	                    		
	                    		GasInfo.setText(info);
	                    		formato = "centesimal";

	                		    // getDouble accepts numbers or numeric strings; a non-numeric
	                		    // value throws before longitud is set, leaving the views filled
	                		    // but the coordinates null.
	                		    latitud = area.getDouble(TAG_LATITUD);
	    					longitud = area.getDouble(TAG_LONGITUD);

	                        }
	                    } catch (JSONException e) {
	                        // Views set before the failing key keep their new text.
	                        e.printStackTrace();
	                    }
	                }
	            });
	 
	            return null;
	        }
	      

	      @Override
	        protected void onPostExecute(String file_url) {
	            // dismiss the dialog once got all details
	            pDialog.dismiss();
	      }
	    }
	    
		/**
		 * Turns a convert() string into a hemisphere-prefixed form: seleccion 1 uses N/S, 2 uses
		 * E/W, any other value keeps the signed degrees without a suffix. Example: "-3:42:15,3"
		 * with seleccion 2 gives "W 3º 42' 15\"".
		 */
		private String formateacadena(String Coordenadas, int seleccion) {
			// Needs at least three colon-separated tokens, otherwise nextToken throws
			// NoSuchElementException.
			StringTokenizer Tokens = new StringTokenizer(Coordenadas, ":");
			String Grados = Tokens.nextToken();
			String Minutos = Tokens.nextToken();
			String Segundos = Tokens.nextToken();
			// Cuts the seconds at a comma decimal separator; with a dot separator the whole
			// fractional seconds value is kept.
			StringTokenizer Tokens2 = new StringTokenizer(Segundos,",");
			Segundos = Tokens2.nextToken();
						
			// The sign sits on the degrees token only, so it alone decides the hemisphere letter.
			char valornegativo = Grados.charAt(0);
			
			if (seleccion == 1) {
					if (valornegativo == '-') {
						Grados = Grados.substring(1,Grados.length()); 
						Grados = "S" + " " + Grados + "º ";
					} else { 	
						Grados = "N" + " " + Grados + "º ";
					}
				}
			
				if (seleccion == 2 ) {
				if (valornegativo == '-') {
					Grados = Grados.substring(1,Grados.length()); 
					Grados = "W" + " " + Grados + "º ";
				} else {
					Grados = "E" + " " + Grados + "º ";
				}
			}
				
				// The char '"' is appended to a String, so it concatenates as text rather than
				// adding a number.
				Coordenadas = Grados + Minutos + "'" + " " + Segundos + '"';
			return Coordenadas;
		}    

	    
}
