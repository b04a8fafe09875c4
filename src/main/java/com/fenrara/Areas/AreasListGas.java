/*
 * Shows a list of points of sale fetched from a REST endpoint, using one of three search modes
 * passed in the launching Intent. onCreate reads the extras and builds the endpoint URL from the
 * server held by the ClaseAUX application object, then starts LoadAllProducts. Its doInBackground
 * builds the query for the mode in tipo, performs a GET through JSONParser and fills the shared
 * Listagas list. onPostExecute then binds that list to the ListView through a SimpleAdapter.
 * Tapping a row reads that row's id view and opens AreasGasver with the id and country.
 */
package com.fenrara.Areas;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasListGas extends ListActivity {
	
	// Progress Dialog
	private ProgressDialog pDialog;
 
	/**
	 * Used only by the background task to perform the GET and parse the reply into a JSONObject.
	 */
	JSONParser jParser = new JSONParser();
	/**
	 * One map per returned item, keyed by Info, Provincia and _ID. It is filled on the background
	 * thread and handed to the adapter only in onPostExecute, so it must exist before the task
	 * starts.
	 */
	ArrayList<HashMap<String, String>> Listagas;
 
	private static final String TAG_SUCCESS = "success";
	/**
	 * Key of the JSON array that holds the items in a successful response.
	 */
	private static final String TAG_GAS = "pgas";
	/**
	 * Used both as the JSON key of each item and as the Intent extra key that carries the selected
	 * id to AreasGasver.
	 */
	private static final String TAG_ID = "_ID";
	private static final String TAG_INFO = "Info";
	private static final String TAG_LOCALIDAD = "Localidad";
	private static final String TAG_PROVINCIA = "Provincia";
	private static final String TAG_PAIS = "Pais";
	private static final String TAG_TIPO = "Tipo";
	private static final String TAG_BUSCAR = "Buscar";
	private static final int ACTIVITY_CREATE = 0;
	
	private String pais;
	private String region;
	private String provincia;
	private String buscar;
	private String latitud;
	private String longitud;
	/**
	 * Search mode from the Intent. The values Coordenadas, Provincias and Textual decide which
	 * parameters doInBackground sends.
	 */
	private String tipo;
	
	/**
	 * Set once in onCreate and read by the background task, so the task always uses the server
	 * chosen when the activity started.
	 */
	String url_apirest;

	// gas JSONArray
	JSONArray pgas = null;
	
	/**
	 * Sent as the Clase parameter on every request, whatever the mode.
	 */
	private String clase = "gas";

	//EJECUTA EL MENÚ PUNTOS DE RECARGA
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areas_list_on);
		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pais = extras.getString("Pais");
			region = extras.getString("Region");
			provincia = extras.getString("Provincia");
		}
		
		buscar = extras.getString("Buscarpor");
		latitud = extras.getString("Latitud");
		longitud = extras.getString("Longitud");
		tipo = extras.getString("Tipo");
	
		// Latitud is only present for position-based searches, so the toast confirms the exact
		// coordinates that will be sent.
		if(latitud != null)
    	{
    	Context context = getBaseContext();
       	String texto = "Localización encontrada! >>> "+ latitud +" "+ longitud; 
       	int duracion = Toast.LENGTH_SHORT;
       	Toast toast = Toast.makeText(context, texto, duracion);
       	toast.show();
    	}
 
		// Hashmap for ListView
		Listagas = new ArrayList<HashMap<String, String>>();
 
		// Obtenemos los productos desde la url
		new LoadAllProducts().execute();
 
		// Get listview
		ListView lv = getListView();
 
		// al seleccionar un punto se abre su ficha
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected ListItem
				String idgas = ((TextView) view.findViewById(R.id.text_id))
						.getText().toString();
				
				// Starting new intent
				Intent in = new Intent(getApplicationContext(),
						AreasGasver.class);
				// sending id to next activity
				in.putExtra(TAG_ID, idgas);
				in.putExtra(TAG_PAIS, pais);
				// starting new activity and expecting some response back
				startActivityForResult(in, 100);
			}
		});
 
	}
 
	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, String> {
        
		/**
		 * Set to false by doInBackground when success is not 1. onPostExecute reads it on the UI
		 * thread to choose the empty-zone message.
		 */
		boolean control = true;
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AreasListGas.this);
			pDialog.setMessage("Cargando puntos de venta. Espere...");
			pDialog.setIndeterminate(false);
			// Because the dialog is not cancellable, it stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}
 
		/**
		 * getting All products from url
		 * */
		protected String doInBackground(String... args) {
			//COMPROBACIÓN DEL SERVIDOR
			String servidor = ((ClaseAUX) getApplication()).checkserver();
			((ClaseAUX)getApplication()).setserver(servidor);
			// The server is checked, off the UI thread, and stored on the application object first.
			// The URL is that server base with /restapi.php appended.
			url_apirest = ((ClaseAUX)getApplication()).getserver()+"/restapi.php";
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Clase", clase));
			
			// Each mode sends a different parameter set. Coordenadas sends country and position.
			// Provincias sends province, region and country. Textual sends the search text plus
			// country and position. Any other value sends only Clase.
			if(tipo.equals("Coordenadas"))
		    	{
		    	params.add(new BasicNameValuePair("Pais", pais));
		    	params.add(new BasicNameValuePair("Latitud", latitud));
		    	params.add(new BasicNameValuePair("Longitud", longitud));
		    	params.add(new BasicNameValuePair("Tipo", tipo));
		    	}
		    	else if (tipo.equals("Provincias"))
		    	{
		    	params.add(new BasicNameValuePair("Provincia", provincia));
		    	params.add(new BasicNameValuePair("Region", region));
		    	params.add(new BasicNameValuePair("Pais", pais));
		    	params.add(new BasicNameValuePair("Tipo", tipo));
		    	}
		    	else if (tipo.equals("Textual"))
		    	{
		    	params.add(new BasicNameValuePair("Buscar", buscar));
		    	params.add(new BasicNameValuePair("Pais", pais));
		    	params.add(new BasicNameValuePair("Latitud", latitud));
		    	params.add(new BasicNameValuePair("Longitud", longitud));
		    	params.add(new BasicNameValuePair("Tipo", tipo));
		    	}
		 
			// Obteniendo objeto JSON
			// Nota: La petición de cadena devuelve el objeto JSON, el método a utilizar es GET
			JSONObject json = jParser.makeHttpRequest(url_apirest, "GET",params);
			
			// Enviamos el log.d con los productos obtenidos
			Log.d("All Products: ", json.toString());
			try {				
			// Si la respuesta SUCCESS TAG = 1
				if (json.getInt(TAG_SUCCESS) == 1) {
					// Productos encontrados
					// todos los productos almacenados en un JSON Array = "pgas"
					pgas = json.getJSONArray(TAG_GAS);
					
					// Bucle para todos los productos
					for (int i = 0; i < pgas.length(); i++) {
						JSONObject c = pgas.getJSONObject(i);
						
						// Almacenamos más adelante necessitamos el _id
						String info = c.getString(TAG_INFO);
						// This local shadows the provincia field, so reading items never changes
						// the province used for the query.
						String provincia = c.getString(TAG_PROVINCIA);
						String id = c.getString(TAG_ID);
						
						// creamos nuevo HashMap
						HashMap<String, String> map = new HashMap<String, String>();
 
						// adicionamos cada nodo hijo HashMap por los valores Info, Provincia, _ID
						map.put(TAG_INFO, info);
						map.put(TAG_PROVINCIA, provincia );
						map.put(TAG_ID, id);
						map.put("Localidad", c.optString("Localidad"));
						
						// adicionamos el HashList al ArrayList
						Listagas.add(map);
					}
				} else {
					// si la respuesta no fue satisfactoria (TAG_SUCCES != 1), el aviso se muestra en onPostExecute
					control = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
 
			return null;
		}
 
		
		/*
		 * **************************************** 
		 * llenando el listsview con datos del JSON parseado 
		 * **************************************** 
		 */
		
		protected void onPostExecute(String file_url) {
			// cerrar la barra de progreso despues de terminar las tareas
			pDialog.dismiss();
			
			// When success was not 1, the user sees a centred long toast and the activity is
			// finished.
			if(!control) {
			String texto ="No existen puntos en esa zona";
			
			Toast toast1 = Toast.makeText(getApplicationContext(),texto,Toast.LENGTH_LONG);
       		toast1.setGravity(Gravity.CENTER,20,20);
       		toast1.show();
       		AreasListGas.this.finish();
       		}
			
			
			// actualizando en el hilo principal los datos obtenidos
			runOnUiThread(new Runnable() {
				// The four keys map in order onto text1, text2, text3 and text_id. The _ID value
				// lands in text_id, which onItemClick later reads.
				public void run() {
					/**
					 * Actualizando la listview	 * 
					 * */
					 ListAdapter adapter = new SimpleAdapter(
							 AreasListGas.this, Listagas,
							R.layout.areas_row, new String[] {  "Info","Localidad","Provincia","_ID" },
							new int[] { R.id.text1,R.id.text2,R.id.text3,R.id.text_id });
					// Actualizando la lista layout
					setListAdapter(adapter);
				}
			});
 
		}
 
	}
}
