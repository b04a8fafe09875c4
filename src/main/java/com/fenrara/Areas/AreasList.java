/*
 * Lists places matching a search, loads them in the background, and lets the user open one entry
 * or see all of them on a map. onCreate copies the intent extras into fields and rounds any
 * coordinates. It then uses the Base extra to pick one of three background tasks: one queries the
 * remote REST endpoint, and two query the local database through dbadapter. Each task fills two
 * parallel lists: Listareas feeds the row layout and Listacoordenadas feeds the map screen. The
 * task then binds Listareas to the ListView. Tapping a row sends its hidden id, Pais and Base to
 * AreasVer, and the menu item sends the coordinate list and the raw position to VerMapaLista.
 */
package com.fenrara.Areas;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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

/**
 * The nested task classes are inner classes, so they read and write this activity's fields
 * directly from their background threads.
 */
public class AreasList extends ListActivity {
	
	/**
	 * Sent as the Clase parameter in every remote query built by LoadAllProducts.
	 */
	private static final String clase="areas";
	/**
	 * Shared by all three tasks: each onPreExecute replaces it with a new dialog, and the matching
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	
	/**
	 * Performs the HTTP request for LoadAllProducts and returns the parsed JSON reply.
	 */
	JSONParser jParser = new JSONParser();
    /**
     * Holds the last array read from the server reply; only LoadAllProducts writes it.
     */
    JSONArray areas = null;
    /**
     * Cursor from the most recent local query; the local tasks reassign it in every branch.
     */
    private Cursor cursor;
    /**
     * Created in onCreate. Each local query branch opens it with abrir before querying, and cerrar
     * is called only on the empty-result path of the two local tasks.
     */
    private ClaseDBAdapter dbadapter;
    
	/**
	 * One map per result with the Nombre, Localidad, Provincia and _ID keys, which match the
	 * adapter's from array so each value lands in its row view.
	 */
	private ArrayList<HashMap<String, String>> Listareas;
	/**
	 * Parallel to Listareas in the same order, holding _ID, Nombre, Latitud and Longitud per
	 * result; the whole list is passed to the map screen as a Serializable extra.
	 */
	private ArrayList<HashMap<String, String>> Listacoordenadas;
	
	/**
	 * Built in onCreate from the application's server value plus the fixed script path; used for
	 * every remote request.
	 */
	String url_apirest;

    /**
     * latitud and longitud keep the exact strings from the intent; remote queries and the map
     * screen use these strings, not the rounded doubles.
     */
    private String texto,latitud,longitud;
	/**
	 * tipo chooses the query mode inside a task and base chooses which task runs; the rest are
	 * search criteria copied from the intent.
	 */
	private String region,provincia,pais,buscar,tipo,base;
	
	/**
	 * Copies of the position rounded to five decimals, used only by the local Coordenadas queries.
	 */
	private Double lat,lng;
	
	/**
	 * Keys shared by the JSON reply, the local cursor columns and the row maps; TAG_ID, TAG_PAIS
	 * and TAG_BASE are also used as intent extra keys.
	 */
	private static final String TAG_areas = "areas";
	private static final String TAG_NOMBRE = "Nombre";
	private static final String TAG_LOCALIDAD = "Localidad";
	private static final String TAG_PROVINCIA = "Provincia";
	private static final String TAG_ID = "_ID";
	private static final String TAG_LONGITUD = "Longitud";
	private static final String TAG_LATITUD = "Latitud";
	private static final String TAG_TIPO = "Tipo";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_BUSCAR = "Buscar";
	private static final String TAG_PAIS = "Pais";
	private static final String TAG_BASE = "Base";
	private final static int ACTIVITY_CREATE = 0;
	   
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areas_list_on);
		
		Bundle extras = getIntent().getExtras();
		dbadapter= new ClaseDBAdapter(this); //prepara acceso a base de datos
		// The cast requires the application object to be a ClaseAUX; any other application class
		// throws ClassCastException here.
		url_apirest = ((ClaseAUX) this.getApplication()).getserver()+"/restapi.php";
		
		// Only these three reads are guarded. The lines after the block call extras without a null
		// check, so the activity needs a launching intent that carries extras.
		if(extras !=null)
		{			
			pais= extras.getString(TAG_PAIS);
			region = extras.getString("Region");
			provincia=extras.getString("Provincia");
		}

		buscar= extras.getString("Buscarpor");
		latitud= extras.getString("Latitud");
		longitud= extras.getString("Longitud");
		tipo=extras.getString("Tipo");
		base=extras.getString("Base");

		// A null latitud means no position was supplied. When latitud is present, longitud must be
		// too, because Double.valueOf would throw on a null or non-numeric string.
		if (latitud != null) 
		{
	 		Toast.makeText(getBaseContext(),"Localización encontrada! >>>" + " " + latitud + " " + longitud ,Toast.LENGTH_SHORT).show();
			lat= Double.valueOf(latitud);
			// Rounds to five decimals: 40.4167754 becomes 4041677.54, Math.round gives 4041678,
			// and dividing by 100000 gives 40.41678.
			lat=(double) Math.round(lat*100000);
			lat=lat/100000;
			lng= Double.valueOf(longitud);	
			lng=(double) Math.round(lng*100000);
			lng=lng/100000;

		}

		// Both lists exist before any task starts. Tasks only append and never clear them, so
		// running a task twice would list each result twice.
		Listareas = new ArrayList<HashMap<String, String>>();
		Listacoordenadas= new ArrayList<HashMap<String, String>>();
		
		// base must be non-null or contentEquals throws. A value other than the three handled here
		// starts no task, which leaves the list empty and shows no dialog.
		if(base.contentEquals("genbase"))
		{
			new LoadAllProducts().execute();
		}
		else if(base.contentEquals("mipunto"))
		{
			new CargaMisPuntos().execute();	
		}
		else if(base.contentEquals("misareas"))
		{
			new CargaMisAreas().execute(); 
		}
	
	    // selecting single ListView item
        ListView lv = getListView();
        // Reads the id from the row's hidden text_id view, which the SimpleAdapter fills from the
        // _ID key, rather than using the position or row id arguments.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// getting _ID from the id field of the row
                String idarea = ((TextView) view.findViewById(R.id.text_id)).getText()
                        .toString();
                // Starting new intent
                Intent in = new Intent(getApplicationContext(),AreasVer.class);
                // sending _ID to next activity
                in.putExtra(TAG_ID, idarea);
                // Pais and Base are forwarded so the detail screen knows which country and which
                // data source the id belongs to.
                in.putExtra(TAG_PAIS, pais);
                in.putExtra(TAG_BASE, base);
                // starting new activity and expecting some response back
                startActivityForResult(in, 100);
            }
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lista, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item1ls is handled, yet the method returns true for every item, so other items are
        // consumed and do nothing.
        switch (item.getItemId()) {
        
            case R.id.item1ls:
            	Intent i= new Intent(this,VerMapaLista.class);
            	// An ArrayList of HashMap is Serializable, so this resolves to the Serializable
            	// putExtra overload and the map screen receives a copy of the current list.
            	i.putExtra("Arraycoordenadas", Listacoordenadas);
            	// Sends the unrounded position strings, which are null when no position was passed
            	// in.
            	i.putExtra("Latitud", latitud);
                i.putExtra("Longitud", longitud);
                startActivity(i);
                break;
        	}
        return true;
    }
	

	/**
	 * Loads results from the REST endpoint for the genbase source.
	 */
	class LoadAllProducts extends AsyncTask<String, String, String> {
        
		/**
		 * Set to false only when the server answers with a success value other than 1; a
		 * JSONException leaves it true with whatever rows were added before the failure.
		 */
		boolean control=true;
		
        @Override	
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AreasList.this);
            pDialog.setMessage("Cargando Areas. Espere...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Parameters depend on tipo. An unrecognized tipo sends an empty list, and a null tipo
            // throws on the first equals call.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if(tipo.equals("Coordenadas"))
            {       
                // The Coordenadas mode sends the raw latitud and longitud strings, not the rounded
                // lat and lng fields.
                params.add(new BasicNameValuePair(TAG_PAIS, pais));
                params.add(new BasicNameValuePair(TAG_LATITUD, latitud));
                params.add(new BasicNameValuePair(TAG_LONGITUD, longitud));
                params.add(new BasicNameValuePair(TAG_TIPO, tipo));
                params.add(new BasicNameValuePair("Clase", clase));				
            }
            else if(tipo.equals("Provincias"))
            {
                params.add(new BasicNameValuePair(TAG_PROVINCIA, provincia));
                params.add(new BasicNameValuePair("Region", region));
                params.add(new BasicNameValuePair(TAG_PAIS, pais));
                params.add(new BasicNameValuePair(TAG_TIPO, tipo));
                params.add(new BasicNameValuePair("Clase", clase));				
           }
           else if(tipo.equals("Textual"))
           {
                // The Textual mode also sends the position, which is null when the caller supplied
                // none.
                params.add(new BasicNameValuePair(TAG_BUSCAR, buscar));
                params.add(new BasicNameValuePair(TAG_PAIS, pais));
                params.add(new BasicNameValuePair(TAG_LATITUD, latitud));
                params.add(new BasicNameValuePair(TAG_LONGITUD, longitud));
                params.add(new BasicNameValuePair(TAG_TIPO, tipo));
                params.add(new BasicNameValuePair("Clase", clase));				
            }

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_apirest, "GET", params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());
            
            // Check for success tag
            int success;
            try {
            	// getInt throws JSONException when the success key is missing, which skips
            	// straight to the catch and leaves both lists unchanged.
            	success = json.getInt(TAG_SUCCESS);
            	if (success == 1) 
            	{
            		// areas found
            		// Getting Array of areas
            		areas = json.getJSONArray(TAG_areas);		

            		// looping through All areas
            		for (int i = 0; i < areas.length(); i++) {
            			// Each element must contain all six keys, because getString throws on a
            			// missing key. A throw here ends the loop but keeps the rows already
            			// added.
            			JSONObject c = areas.getJSONObject(i);
            			
            			// Storing each json item in variable
            			String nombre = c.getString(TAG_NOMBRE);
            			String localidad = c.getString(TAG_LOCALIDAD);
            			// These locals shadow the provincia, lat and lng fields only inside the
            			// loop, so the activity's search values stay unchanged.
            			String provincia = c.getString(TAG_PROVINCIA);
            			String id=c.getString(TAG_ID);
            			String lat=c.getString(TAG_LATITUD);
            			String lng=c.getString(TAG_LONGITUD);
            			

            			// creating new HashMap
            			HashMap<String, String> map = new HashMap<String, String>();
            			// A separate map for the map screen, so the row list and the coordinate
            			// list always gain one entry each and stay index-aligned.
            			HashMap<String, String> map_coordenadas = new HashMap<String, String>();
            			
            			// adding each child node to HashMap key => value
            			map.put(TAG_NOMBRE, nombre);
            			map.put(TAG_LOCALIDAD, localidad);
            			map.put(TAG_PROVINCIA, provincia);
            			map.put(TAG_ID, id); 
            			map_coordenadas.put(TAG_ID, id);
            			map_coordenadas.put(TAG_NOMBRE, nombre);
            			map_coordenadas.put(TAG_LATITUD, lat);
            			map_coordenadas.put(TAG_LONGITUD, lng);	

            			// adding HashList to ArrayList
            			Listareas.add(map);
             			// Safe to append off the UI thread here because no adapter is bound to
             			// these lists until onPostExecute runs.
             			Listacoordenadas.add(map_coordenadas);    			
            			
            		}
            	}
            	else 
            	{
	        		control=false;
            	}
            }catch (JSONException e) {
            	e.printStackTrace();
            }
            // The result is ignored, and onPostExecute reads only the control flag and the shared
            // lists.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

        	// onPostExecute runs on the UI thread after doInBackground returns, so it can touch
        	// the dialog and the views directly.
        	pDialog.dismiss();
        	if(control==false)
        	{
 				String texto= "No existen areas en esa zona";
 				Toast toast1= Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG );
 				toast1.setGravity(Gravity.CENTER,20,20);
 				toast1.show();
 				// finish only schedules the close, so the adapter code below still runs on the
 				// closing activity.
 				finish();
        	}
        	
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
            // immediately instead of queuing it.
            runOnUiThread(new Runnable() 
            {
                 public void run() {
                    /* updating parsed JSON data into ListView */
                    
                     ListAdapter adapter = new SimpleAdapter(
                        AreasList.this, Listareas,
                             R.layout.areas_row,new String[] {TAG_NOMBRE, TAG_LOCALIDAD, TAG_PROVINCIA, TAG_ID }, 
                         new int[] 	{R.id.text1, R.id.text2, R.id.text3,R.id.text_id });
                     
                         setListAdapter(adapter); 
                 }
            });     
        }
	}
    
	
 /**
  * Loads results from the local database for the mipunto source, choosing the query by tipo.
  */
 class CargaMisPuntos extends AsyncTask<String, String, String> {
        
		/**
		 * Set to false when the chosen query returns no rows.
		 */
		boolean control=true;
		
        @Override	
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AreasList.this);
            pDialog.setMessage("Cargando Mis Puntos. Espere...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {


           // Each branch opens the database, runs its query, and copies every row into both lists.
           // An unmatched tipo leaves control true and the lists empty.
           if(tipo.equals("Provincias"))
            {
     				dbadapter.abrir();
                    // The returned cursor must contain the Nombre, Localidad, Provincia, _ID,
                    // Latitud and Longitud columns. getColumnIndex returns -1 for a missing
                    // column, and getString then fails.
                    cursor=dbadapter.BuscaParametros(pais, provincia,region);
                    

                    // moveToFirst returns false on an empty cursor, which sends control to the
                    // else branch. The repeated moveToFirst just leaves the cursor on the first
                    // row.
                    if (cursor.moveToFirst() && cursor.getCount()!=0) 
                    {
	                    	if (cursor.moveToFirst()) 
	                    	{
	                            // A do-while is used because the cursor already sits on the first
	                            // row; moveToNext returns false after the last row, which ends the
	                            // loop.
	                            do 
	                            {

	                            // Storing each column in variable
	                            String nombre = cursor.getString(cursor.getColumnIndex("Nombre"));
	                            String localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
	                            String provincia = cursor.getString(cursor.getColumnIndex("Provincia"));
	                            String id=cursor.getString(cursor.getColumnIndex("_ID"));
	                            String lat=cursor.getString(cursor.getColumnIndex("Latitud"));
	                            String lng=cursor.getString(cursor.getColumnIndex("Longitud"));

	                            HashMap<String, String> map = new HashMap<String, String>();
	                            HashMap<String, String> map_coordenadas = new HashMap<String, String>();

	                            map.put(TAG_NOMBRE, nombre);
	                            map.put(TAG_LOCALIDAD, localidad);
	                            map.put(TAG_PROVINCIA, provincia);
	                            map.put(TAG_ID, id);

	                            map_coordenadas.put(TAG_NOMBRE, nombre);
	                            map_coordenadas.put(TAG_ID, id);
	                            map_coordenadas.put(TAG_LONGITUD, lng);	
	                            map_coordenadas.put(TAG_LATITUD,lat);



	                            // Both lists gain one entry per row in cursor order, which keeps
	                            // them index-aligned.
	                            Listareas.add(map);
	                            Listacoordenadas.add(map_coordenadas);				
	                            } while (cursor.moveToNext());
	                    	}			
                    }
                    else control=false;
            }
            else if(tipo.equals("Textual"))
            {
            		dbadapter.abrir();
                    // Textual search passes only the buscar text and ignores country, region and
                    // position.
                    cursor=dbadapter.BuscaTextual(buscar);

                    if (cursor.moveToFirst() && cursor.getCount()!=0) 
                    {
	                    	if (cursor.moveToFirst()) 
	                    	{
	                            do 
	                            {
	                            // Storing each column in variable
	                            String nombre = cursor.getString(cursor.getColumnIndex("Nombre"));
	                            String localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
	                            String provincia = cursor.getString(cursor.getColumnIndex("Provincia"));
	                            String id=cursor.getString(cursor.getColumnIndex("_ID"));
	                            String lat=cursor.getString(cursor.getColumnIndex("Latitud"));
	                            String lng=cursor.getString(cursor.getColumnIndex("Longitud"));

	                            HashMap<String, String> map = new HashMap<String, String>();
	                            HashMap<String, String> map_coordenadas = new HashMap<String, String>();

	                            map.put(TAG_NOMBRE, nombre);
	                            map.put(TAG_LOCALIDAD, localidad);
	                            map.put(TAG_PROVINCIA, provincia);
	                            map.put(TAG_ID, id);

	                            map_coordenadas.put(TAG_NOMBRE, nombre);
	                            map_coordenadas.put(TAG_ID, id);
	                            map_coordenadas.put(TAG_LONGITUD, lng);	
	                            map_coordenadas.put(TAG_LATITUD,lat);


	                            Listareas.add(map);
	                            Listacoordenadas.add(map_coordenadas);						
	                                
	                            } while (cursor.moveToNext());
	                    	}			
                    }
                    else control=false;
            }
            else if(tipo.equals("Coordenadas"))
            {
                	dbadapter.abrir();
                    // Uses the rounded lat and lng fields; the third argument is what separates
                    // this call from the one in CargaMisAreas.
                    cursor=dbadapter.BuscaCoordenadas(lat,lng,"mispuntos");


                    if (cursor.moveToFirst() && cursor.getCount()!=0) 
                    {
	                    	if (cursor.moveToFirst()) 
	                    	{
	                            do 
	                            {
	                            // Storing each column in variable
	                            String nombre = cursor.getString(cursor.getColumnIndex("Nombre"));
	                            String localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
	                            String provincia = cursor.getString(cursor.getColumnIndex("Provincia"));
	                            String id=cursor.getString(cursor.getColumnIndex("_ID"));
	                            // These locals shadow the lat and lng fields inside the loop,
	                            // after the query has already used the fields.
	                            String lat=cursor.getString(cursor.getColumnIndex("Latitud"));
	                            String lng=cursor.getString(cursor.getColumnIndex("Longitud"));

	                            HashMap<String, String> map = new HashMap<String, String>();
	                            HashMap<String, String> map_coordenadas = new HashMap<String, String>();

	                            map.put(TAG_NOMBRE, nombre);
	                            map.put(TAG_LOCALIDAD, localidad);
	                            map.put(TAG_PROVINCIA, provincia);
	                            map.put(TAG_ID, id);

	                            map_coordenadas.put(TAG_NOMBRE, nombre);
	                            map_coordenadas.put(TAG_ID, id);
	                            map_coordenadas.put(TAG_LONGITUD, lng);	
	                            map_coordenadas.put(TAG_LATITUD,lat);


	                            Listareas.add(map);
	                            Listacoordenadas.add(map_coordenadas);						
	                                
	                            
	                            } while (cursor.moveToNext());
	                    	}			
                    }
                    else control=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

        	// The dialog is dismissed before the empty check, so it closes on both paths.
        	pDialog.dismiss();
        	// The rows are already copied, so the cursor and the database are closed on both
        	// paths too.
        	if (cursor != null) {
        		cursor.close();
        		dbadapter.cerrar();
        	}
        	if(control==false)
        	{
 				String texto= "No existen areas en esa zona";
 				Toast toast1= Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG );
 				toast1.setGravity(Gravity.CENTER,20,20);
 				toast1.show();
 				finish();
        	}
        	
            // Binds the same row layout and key mapping as the remote task, so AreasVer receives
            // the same kind of id.
            runOnUiThread(new Runnable() {
                 public void run() 
                 {
                    /* updating loaded data into ListView */
                     ListAdapter adapter = new SimpleAdapter(
                        AreasList.this, Listareas,
                             R.layout.areas_row,new String[] {TAG_NOMBRE, TAG_LOCALIDAD, TAG_PROVINCIA, TAG_ID }, 
                         new int[] 	{R.id.text1, R.id.text2, R.id.text3,R.id.text_id });
                     
                         setListAdapter(adapter);
                                        
                 }
            });
        }
	}
	
	 /**
	  * Loads results from the local database for the misareas source, using query methods parallel
	  * to CargaMisPuntos.
	  */
	 class CargaMisAreas extends AsyncTask<String, String, String> {
     
		boolean control=true;
		
       @Override	
       protected void onPreExecute() {
           super.onPreExecute();
           pDialog = new ProgressDialog(AreasList.this);
           pDialog.setMessage("Cargando Areas internas. Espere...");
           pDialog.setIndeterminate(false);
           pDialog.setCancelable(false);
           pDialog.show();
       }

       @Override
       protected String doInBackground(String... args) {


          if(tipo.equals("Provincias"))
           {
					dbadapter.abrir();
                   // Same search criteria as the Provincias branch of CargaMisPuntos, but sent
                   // through a separate query method.
                   cursor=dbadapter.BuscaParametrosarea(pais, provincia,region);
                   

                   if (cursor.moveToFirst() && cursor.getCount()!=0) 
                   {
	                       	if (cursor.moveToFirst()) 
	                       	{
	                           do 
	                           {

	                           // Storing each column in variable
	                           String nombre = cursor.getString(cursor.getColumnIndex("Nombre"));
	                           String localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
	                           String provincia = cursor.getString(cursor.getColumnIndex("Provincia"));
	                           String id=cursor.getString(cursor.getColumnIndex("_ID"));
	                           String lat=cursor.getString(cursor.getColumnIndex("Latitud"));
	                           String lng=cursor.getString(cursor.getColumnIndex("Longitud"));

	                           HashMap<String, String> map = new HashMap<String, String>();
	                           HashMap<String, String> map_coordenadas = new HashMap<String, String>();

	                           map.put(TAG_NOMBRE, nombre);
	                           map.put(TAG_LOCALIDAD, localidad);
	                           map.put(TAG_PROVINCIA, provincia);
	                           map.put(TAG_ID, id);

	                           map_coordenadas.put(TAG_NOMBRE, nombre);
	                           map_coordenadas.put(TAG_ID, id);
	                           map_coordenadas.put(TAG_LONGITUD, lng);	
	                           map_coordenadas.put(TAG_LATITUD,lat);



	                           Listareas.add(map);
	                           Listacoordenadas.add(map_coordenadas);				
	                           } while (cursor.moveToNext());
	                       	}			
                   }
                   else control=false;
           }
           else if(tipo.equals("Textual"))
           {
           		dbadapter.abrir();
                   cursor=dbadapter.BuscaTextualarea(buscar);

                   if (cursor.moveToFirst() && cursor.getCount()!=0) 
                   {
	                       	if (cursor.moveToFirst()) 
	                       	{
	                           do 
	                           {
	                           // Storing each column in variable
	                           String nombre = cursor.getString(cursor.getColumnIndex("Nombre"));
	                           String localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
	                           String provincia = cursor.getString(cursor.getColumnIndex("Provincia"));
	                           String id=cursor.getString(cursor.getColumnIndex("_ID"));
	                           String lat=cursor.getString(cursor.getColumnIndex("Latitud"));
	                           String lng=cursor.getString(cursor.getColumnIndex("Longitud"));

	                           HashMap<String, String> map = new HashMap<String, String>();
	                           HashMap<String, String> map_coordenadas = new HashMap<String, String>();

	                           map.put(TAG_NOMBRE, nombre);
	                           map.put(TAG_LOCALIDAD, localidad);
	                           map.put(TAG_PROVINCIA, provincia);
	                           map.put(TAG_ID, id);

	                           map_coordenadas.put(TAG_NOMBRE, nombre);
	                           map_coordenadas.put(TAG_ID, id);
	                           map_coordenadas.put(TAG_LONGITUD, lng);	
	                           map_coordenadas.put(TAG_LATITUD,lat);


	                           Listareas.add(map);
	                           Listacoordenadas.add(map_coordenadas);						
	                               
	                           } while (cursor.moveToNext());
	                       	}			
                   }
                   else control=false;
           }
           else if(tipo.equals("Coordenadas"))
           {
          		dbadapter.abrir();
                   // Same query method as CargaMisPuntos with a different third argument, again
                   // using the rounded position.
                   cursor=dbadapter.BuscaCoordenadas(lat,lng,"misareas");


                   if (cursor.moveToFirst() && cursor.getCount()!=0) 
                   {
	                       	if (cursor.moveToFirst()) 
	                       	{
	                           do 
	                           {
	                           // Storing each column in variable
	                           String nombre = cursor.getString(cursor.getColumnIndex("Nombre"));
	                           String localidad = cursor.getString(cursor.getColumnIndex("Localidad"));
	                           String provincia = cursor.getString(cursor.getColumnIndex("Provincia"));
	                           String id=cursor.getString(cursor.getColumnIndex("_ID"));
	                           String lat=cursor.getString(cursor.getColumnIndex("Latitud"));
	                           String lng=cursor.getString(cursor.getColumnIndex("Longitud"));

	                           HashMap<String, String> map = new HashMap<String, String>();
	                           HashMap<String, String> map_coordenadas = new HashMap<String, String>();

	                           map.put(TAG_NOMBRE, nombre);
	                           map.put(TAG_LOCALIDAD, localidad);
	                           map.put(TAG_PROVINCIA, provincia);
	                           map.put(TAG_ID, id);
	                           // Only this branch also stores the coordinates in the row map; the
	                           // adapter ignores keys that are not in its from array.
	                           map.put(TAG_LONGITUD, lng);	
	                           map.put(TAG_LATITUD,lat);	

	                           map_coordenadas.put(TAG_NOMBRE, nombre);
	                           map_coordenadas.put(TAG_ID, id);
	                           map_coordenadas.put(TAG_LONGITUD, lng);	
	                           map_coordenadas.put(TAG_LATITUD,lat);


	                           Listareas.add(map);
	                           Listacoordenadas.add(map_coordenadas);						
	                               
	                           
	                           } while (cursor.moveToNext());
	                       	}			
                   }
                   else control=false;
           }
           return null;
       }

       @Override
       protected void onPostExecute(String file_url) {

       	// Dismissed first, so the dialog closes whether or not rows were found.
       	pDialog.dismiss();
       	// As in CargaMisPuntos, the cursor and the database are closed on both paths.
       	if (cursor != null) {
       		cursor.close();
       		dbadapter.cerrar();
       	}
       	if(control==false)
       	{
				String texto= "No existen areas en esa zona";
				Toast toast1= Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_LONG );
				toast1.setGravity(Gravity.CENTER,20,20);
				toast1.show();
				finish();
       	}
       	
           runOnUiThread(new Runnable() {
                public void run() 
                {
                   /* updating loaded data into ListView */
                    ListAdapter adapter = new SimpleAdapter(
                       AreasList.this, Listareas,
                            R.layout.areas_row,new String[] {TAG_NOMBRE, TAG_LOCALIDAD, TAG_PROVINCIA, TAG_ID }, 
                        new int[] 	{R.id.text1, R.id.text2, R.id.text3,R.id.text_id });
                    
                        // Replaces any earlier adapter on the ListView with one backed by the
                        // shared Listareas list.
                        setListAdapter(adapter);
                                       
                }
           });
       }
	}
	
   
	
	
}
