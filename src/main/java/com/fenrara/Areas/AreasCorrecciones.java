/*
 * Shows the area passed in the launching intent and sends the text the user types as a correction
 * to the server's restapi.php endpoint. onCreate reads the id, country and area name from the
 * extras, then wires the button to start an Enviacorreccion task. That task shows a progress
 * dialog and sends Clase, Pais, _ID and Texto through JSONParser off the UI thread. It then clears
 * the input and shows the outcome in a toast. The field texto first carries the typed text into
 * the request and is then overwritten with the message that onPostExecute shows.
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

public class AreasCorrecciones extends Activity{   
	
	private ProgressDialog pDialog;
	JSONParser jsonParserc = new JSONParser();   
	String url_api;
	private static final String TAG_SUCCESS = "success";
	private String id,nombre,pais;
	private String texto;
	private TextView AreaNombre,AreaID;
	private EditText Texto;
	private Button Boton1;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		
			setContentView(R.layout.areas_correcciones);
			
			AreaID= (TextView)findViewById(R.id.textView2co);	
			AreaNombre= (TextView)findViewById(R.id.textView5co);	
			Texto= (EditText)findViewById(R.id.editText1co);		
			Boton1= (Button)findViewById(R.id.button1co);    
			
			// The server base comes from the application object, so the app's Application class
			// must be ClaseAUX or this cast throws.
			url_api = ((ClaseAUX)this.getApplication()).getserver()+"/restapi.php";
			
			Bundle extrascorr = getIntent().getExtras(); 
		      // Without extras, id, pais and nombre stay null and both labels keep the text from
		      // the layout.
		      if(extrascorr !=null)
			   {
			    id=extrascorr.getString("IDC");
			    pais=extrascorr.getString("PAISC");
			    nombre=extrascorr.getString("AREAC");
			    AreaNombre.setText(nombre);
			    AreaID.setText(id);
			   }
		      
		     
		      Boton1.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	if(Texto.getText() != null){
		                		// Each tap starts a new task, so several taps send the same text
		                		// several times.
		                		new Enviacorreccion().execute();
		                	}
		                }
		            });
				      
		}
		
		/**
		 * The message for the user travels through the outer field texto, not through the returned
		 * String.
		 */
		class Enviacorreccion extends AsyncTask<Void, Void, String> {
			
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        pDialog = new ProgressDialog(AreasCorrecciones.this);
		        pDialog.setMessage("Enviando correccion. Un momento...");
		        pDialog.setIndeterminate(false);
		        // Being cancelable, the back key can close the dialog while the request keeps
		        // running.
		        pDialog.setCancelable(true);
		        pDialog.show();
		    }
		    
		    @Override
		    protected String doInBackground(Void... arg0) {
		    	// The text is read here, just before the request is built.
		    	texto = Texto.getText().toString();	    	 
		    	
		            List<NameValuePair> params = new ArrayList<NameValuePair>();  
					
				    		try {
				    			
		    				 params.add(new BasicNameValuePair("Clase", "Correccion"));
		    				 params.add(new BasicNameValuePair("Pais", pais));
		    				 params.add(new BasicNameValuePair("_ID", id));
		    				 params.add(new BasicNameValuePair("Texto", texto));
		                     	
		                    // makeHttpRequest is asked for a GET to url_api with the four pairs; a
		                    // JSONException while reading the reply falls to the catch below.
		                    JSONObject jsonsend = jsonParserc.makeHttpRequest(url_api, "GET", params);
		                    // Extraccion de flags de jSon
		        	        Log.d("Enviados datos", jsonsend.toString());
		        	    
		        	        // Only success == 1 counts as transmitted; any other value, or a reply
		        	        // without it, gives the error message.
		        	        int	success = jsonsend.getInt(TAG_SUCCESS); 
		        	        
				            if (success == 1) {
				            	texto = "Correccion transmitida correctamente";
			                } else {
			                	texto = "Ocurrió un error al transmitir";
				            }
		                   
		        
		                }catch (JSONException e) {
		                    e.printStackTrace();
		                    texto = "Ocurrió un error al transmitir";
		                }
		 
		        // onPostExecute shows texto, which each branch above has set to a result message.
		        return null;
		    }
		    
		    @Override
		    protected void onPostExecute(String file_url) {
		        if (pDialog.isShowing())
		            pDialog.dismiss();
		        
		        // The input is cleared whatever the outcome, so a failed correction has to be
		        // typed again.
		        Texto.setText("");
			    
			    Toast toast1 = Toast.makeText(getApplicationContext(),texto, Toast.LENGTH_SHORT);	    	
			    // Centered on screen, then moved by the 20 px x and y offsets.
			    toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 20, 20);
				toast1.show();
		    
		    }
		}

		
		
}
