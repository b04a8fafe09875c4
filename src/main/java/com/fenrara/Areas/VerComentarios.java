/*
 * Downloads the comments for one area and lists them, one row per comment. onCreate builds the
 * endpoint from the application's server address and takes the area id from the intent. It creates
 * the empty Listacoment before starting cargarcomentarios, because the task appends to that list.
 * The task shows a blocking progress dialog and sends the id as a GET parameter through
 * JSONParser. On the background thread it copies each JSON comment into a map in Listacoment. When
 * it finishes, it dismisses the dialog and binds the list to the row layout with a SimpleAdapter.
 * A response whose success is not 1 closes the activity instead.
 */
package com.fenrara.Areas;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListActivity supplies the ListView that setListAdapter fills, which is why onCreate sets no
 * content view.
 */
public class VerComentarios extends ListActivity{
								  // Variables
								  private ProgressDialog pDialog;
								  private String comentario,usuario,fecha,areaid;
								  // JSON parser class
								  JSONParser jParser = new JSONParser();
								  // url to get all Comments
								  String url_comentarios;
								  // Array de JSON
								  JSONArray comentarios = null;
								  // Comentarios  
								  private static final String TAG_SUCCESS = "success";
								  /**
								   * Two keys differ only in case. "Comentario" holds each
								   * comment's text in a JSON entry and in the row map, while
								   * lowercase "comentario" names the array that holds all entries.
								   */
								  private static final String TAG_COMENTARIOS = "Comentario";
								  private static final String TAG_COMENTARIO = "comentario";
								  private static final String TAG_USUARIO = "Usuario";
								  /**
								   * "_ID" serves both as the intent extra and as the request
								   * parameter carrying the area id.
								   */
								  private static final String TAG_ID = "_ID";
								  private static final String TAG_FECHA = "Fecha";
								  // Array List de comentarios
								  ArrayList<HashMap<String, String>> Listacoment;
								  //----------------------------------------------------------------------------------------------------------------------------------------------
								  //Crea la activity
								  //----------------------------------------------------------------------------------------------------------------------------------------------
  						@Override
  						protected void onCreate(Bundle savedInstanceState) {
  												super.onCreate(savedInstanceState);
  												// Only the "_ID" extra is read; without extras
  												// areaid stays null and the request is later sent
  												// with no parameters at all.
  												Bundle extras =getIntent().getExtras();
  												// The application object must be a ClaseAUX or this
  												// cast throws; the endpoint is its getserver value
  												// followed by "/vercomentarios.php".
  												url_comentarios =((ClaseAUX)this.getApplication()).getserver()+"/vercomentarios.php";
  												//----------------------------------------------------------------------------------------------------------
  												// Si hay algo con el intent recibe el ID
  												//----------------------------------------------------------------------------------------------------------
  												if (extras !=null)	{ areaid= extras.getString(TAG_ID);};
  												//----------------------------------------------------------------------------------------------------------
  												// Lista de comentarios Hash Map
  											 	//----------------------------------------------------------------------------------------------------------
  												Listacoment = new ArrayList<HashMap<String, String>>();
  												//----------------------------------------------------------------------------------------------------------
  												// Carga todos los comentarios al arrayList
  												//----------------------------------------------------------------------------------------------------------
  												new cargarcomentarios().execute();
	}
  												//----------------------------------------------------------------------------------------------------------------------------------------------
  												//  Background Async Task para cargar
  												//----------------------------------------------------------------------------------------------------------------------------------------------
	                class 				cargarcomentarios extends AsyncTask<String, String, String> {
  												//----------------------------------------------------------------------------------------------------------------------------------------------
  												// Antes de iniciar el  hilo en el background
  												//----------------------------------------------------------------------------------------------------------------------------------------------
  		                  @Override
  		                  protected void onPreExecute() {
  		                                                 super.onPreExecute();
  		                                                 pDialog = new ProgressDialog(VerComentarios.this);
  		                                                 pDialog.setMessage("Cargando Areas. Espere...");
  		                                                 pDialog.setIndeterminate(false);
  		                                                 // Not cancelable, so the dialog stays up until
  		                                                 // onPostExecute dismisses it.
  		                                                 pDialog.setCancelable(false);
  		                                                 pDialog.show();
  		                                                 }
  												//----------------------------------------------------------------------------------------------------------------------------------------------
  												// obtiene todos los comentarios de los arrays JSON
  												//----------------------------------------------------------------------------------------------------------------------------------------------
  		                  protected String       doInBackground(String... args) {
  		                                         // Construye los parametros
  		                                         List<NameValuePair> params = new ArrayList<NameValuePair>();
  		                                         //si recibe el ID ha de enviarlo
  		                                         if (areaid!=null) params.add(new BasicNameValuePair(TAG_ID, areaid));
  		                                         //----------------------------------------------------------------------------------------------------------
  		  										 // Invoca al servidor y obtiene la cadena json
  		                                         //----------------------------------------------------------------------------------------------------------
  				                                 JSONObject json = jParser.makeHttpRequest(url_comentarios, "GET", params);
  		                                         //----------------------------------------------------------------------------------------------------------
  				                                 // Registra la respuesta en el log
  		                                         //----------------------------------------------------------------------------------------------------------
  				                                 Log.d("All Products: ", json.toString());
  				                                 // Only JSON read errors are caught and printed. A
  				                                 // malformed entry ends the loop early, and the
  				                                 // comments already added remain in the list that
  				                                 // onPostExecute shows.
  				                                 try {
  				                                	  // Obtiene el SUCCESS tag
  				                                      int success = json.getInt(TAG_SUCCESS);
  				                                      // Any success value other than 1 produces no list:
  				                                      // the else branch closes the activity.
  				                                      if (success == 1) {
  				                                    	  // array de comentarios
  				                                          comentarios = json.getJSONArray(TAG_COMENTARIO);
  				                                          // Loop por todos los comentarios
  				                                          for (int i = 0; i < comentarios.length(); i++) {
  				                                                                                         // Each entry is read by position from the array; for
  				                                                                                         // an array of three entries, i runs 0, 1, 2 and
  				                                                                                         // three maps are appended.
  				                                                                                         JSONObject c = comentarios.getJSONObject(i);
  				                                                                                         // guarda cada valor json en una variable
  				                                                                                         String usuario = c.getString(TAG_USUARIO);
  				                                                                                         // Each entry must carry "Usuario", "Fecha" and
  				                                                                                         // "Comentario"; getString throws JSONException when
  				                                                                                         // one is missing.
  				                                                                                         String fecha = c.getString(TAG_FECHA);
  				                                                                                         // The text comes from "Comentario" in the entry,
  				                                                                                         // while the array itself was fetched under lowercase
  				                                                                                         // "comentario".
  				                                                                                         String comentario = c.getString(TAG_COMENTARIOS);
  				                                                                                         //mapa para el comentario
  				                                                                                         HashMap<String, String> map = new HashMap<String, String>();
  				                                                                                         //coloca ID para los datos de hijo
  				                                                                                         map.put(TAG_USUARIO,usuario);
  				                                                                                         // These keys match the adapter's from array, which
  				                                                                                         // is how each value reaches its view in the row.
  				                                                                                         map.put(TAG_FECHA, fecha);
  				                                                                                         map.put(TAG_COMENTARIOS,comentario);
  				                                                                                         //lo añade a la lista de comentarios
  				                                                                                         Listacoment.add(map);  }
  				                                                  }
  				                                      else { //no hay comentarios
  				                                             // The list stays empty and the activity closes; this
  				                                             // call is made from the background thread of the
  				                                             // task.
  				                                             finish();}
  				                                      } catch (JSONException e) { e.printStackTrace(); } return null;}
	                //----------------------------------------------------------------------------------------------------------------------------------------------
  					//una vez finalizemos con los comentarios
  					//----------------------------------------------------------------------------------------------------------------------------------------------
  	                protected void onPostExecute(String file_url) {
  	             // Cierra el cuado de dialogo tras terminar
  	                pDialog.dismiss();
  					//----------------------------------------------------------------------------------------------------------------------------------------------
	                // actualiza la lista de comentarios
	                //----------------------------------------------------------------------------------------------------------------------------------------------
					runOnUiThread(new Runnable() { public void run() {
							// Keys map to views by position: "Usuario" to text41, "Fecha" to
							// text42, "Comentario" to text43 and "_ID" to text_idc. The maps built
							// above never hold "_ID", so text_idc gets no value from them. A map
							// with Usuario u1, Fecha f1 and Comentario c1 shows u1, f1 and c1 in
							// the first three views.
							ListAdapter adapter = new SimpleAdapter(
								 VerComentarios.this, Listacoment, R.layout.comentarios_row,
			                							new String[] { TAG_USUARIO,TAG_FECHA,TAG_COMENTARIOS,TAG_ID},
			                							new int[] { R.id.text41,
			                							R.id.text42,
			                							R.id.text43,
			                							R.id.text_idc});
									//actualiza el view
			                		setListAdapter(adapter); } }); }
  }}
