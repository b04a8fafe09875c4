/*
 * Lets the user write a comment about an area, sends it to a server and shows the outcome as a
 * toast. onCreate reads the area id and name from the intent and builds the endpoint from the
 * application's base address. The button starts an Enviacomenta task. That task shows a progress
 * dialog, sends four name-value pairs as a GET request through JSONParser and turns the JSON
 * "success" field into a status message in texto. It then clears the input and toasts texto.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NuevoComentario extends Activity {
									  private EditText Texto;
									  private Button Boton1;
									  /**
									   * texto first holds the typed comment and is then
									   * overwritten with the status message that onPostExecute
									   * shows.
									   */
									  private String texto,id,nombre,pais;
									  private TextView AreaID,AreaNombre;
									  String url_api;
									  // Progress Dialog
									  private ProgressDialog pDialog;
									  // JSON parser class
									  JSONParser jsonParserc = new JSONParser();
									  private static final String TAG_SUCCESS = "success";
	@Override
	protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); 
				setContentView(R.layout.areas_nuevocomentario); 
				AreaID=(TextView) findViewById(R.id.textView2nco);
				AreaNombre=(TextView) findViewById(R.id.textView5nco);
				Texto=(EditText) findViewById(R.id.editText1nco);
				Boton1=(Button) findViewById(R.id.button1nco);
				//url para enviar el comentario
				url_api =((ClaseAUX)this.getApplication()).getdir1()+"/restapi.php";
				//Recibe información de pasos anteriores
				Bundle extrascorr =getIntent().getExtras();
				// Without extras, id, nombre and pais stay null and both labels keep their layout
				// text.
				if (extrascorr !=null) {
					id=extrascorr.getString("IDC");
					pais=extrascorr.getString("PAISC");
					nombre=extrascorr.getString("AREAC");
					AreaNombre.setText(nombre);
					AreaID.setText(id);
				}
				//-------------------------------------------------------------------------
				//Acciones en el formulario
				//-------------------------------------------------------------------------
				Boton1.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View v) {
				    	// getText returns the Editable, not its contents, so an empty field still
				    	// starts a send.
				    	if (Texto.getText()!=null)
				    					new Enviacomenta().execute();
				    }});
	}
	//------------------------------------------------------------------------------------------------------------------------------------------
	//Tarea para transmitir los datos
	//------------------------------------------------------------------------------------------------------------------------------------------
	class Enviacomenta extends AsyncTask<Void, Void, String> {
		//----------------------------------------------------------------------------------------------------------------------------------------------
		//Hace esto antes de hacer la operación
		//----------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		protected void onPreExecute() { super.onPreExecute();
			// Muestra el cuadro de dialogo comentario
			pDialog = new ProgressDialog(NuevoComentario.this);
			pDialog.setMessage("Enviando comentario. Un momento...");
			pDialog.setIndeterminate(false);
			// A cancelable dialog can already be gone by the time the task ends, which is why
			// onPostExecute checks isShowing.
			pDialog.setCancelable(true);
			pDialog.show();
		}
		//----------------------------------------------------------------------------------------------------------------------------------------------
		//Conecta y envia el comentario
		//----------------------------------------------------------------------------------------------------------------------------------------------
		@Override
		protected String doInBackground(Void... v) {
			    texto=Texto.getText().toString();
	             try {
	            	 // Parametros para pasar al servidor en el comentario
	                JSONObject jsonsend;
	 				List<NameValuePair> params = new ArrayList<NameValuePair>();
	 				// The request carries "Clase" set to "Comentario", plus the area id, the
	 				// comment text and a fixed user name.
	 				params.add(new BasicNameValuePair("Clase","Comentario"));
	 				params.add(new BasicNameValuePair("_ID",id));
	 				params.add(new BasicNameValuePair("Texto",texto));
	 				params.add(new BasicNameValuePair("Usuario","usuario_areaspain"));
	 				// método GET ahora envia los datos
					jsonsend = jsonParserc.makeHttpRequest(url_api, "GET", params);
	                // registra la respuesta JSON
	                Log.d("Enviados datos", jsonsend.toString());
	                // success 1 gives the confirmation text and any other number, or a missing or
	                // non-numeric field, gives the error text.
	                int success = jsonsend.getInt(TAG_SUCCESS);
                    if (success == 1) texto="Comentario transmitido correctamente";
                    else texto="Ocurrió un error al transmitir";
	            } catch (JSONException e) { e.printStackTrace(); texto="Ocurrió un error al transmitir";}
				return null;
		        }
		//----------------------------------------------------------------------------------------------------------------------------------------------
		//Cierra el cuadro tras enviar el comentario
		//----------------------------------------------------------------------------------------------------------------------------------------------
		protected void onPostExecute(String file_url) { //Cierra el cuadro de dialogo
								        				if (pDialog.isShowing()) pDialog.dismiss();
								        				// The field is cleared after every send, whatever
								        				// the outcome.
								        				Texto.setText("");
								        				Toast toast1 = Toast.makeText(getApplicationContext(), texto, Toast.LENGTH_SHORT);
		                    							// Centres the toast, shifted 20 pixels on each axis.
		                    							toast1.setGravity(Gravity.CENTER,20,20);
		                    							toast1.show();
		                    							}
    }
  }
