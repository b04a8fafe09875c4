/*
 * Areas menu: a country spinner sets the selected country, and two buttons open the AreasBuscar
 * screen against different databases. The local button goes straight there with base "misareas".
 * The online button first checks data connectivity, then runs ServerTest, which asks the
 * application object for a reachable server and stores it back. Only after that does it open
 * AreasBuscar with base "genbase" and a note of whether the main or backup server is in use.
 * paisel, servidor and servidorenuso are shared between the listeners and the task, and
 * servidorenuso is read only once the task has finished.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

	public class AreasMenuareas extends Activity{
		private String tabla;
		/**
		 * Server address returned by checkserver; written on the background thread and read in
		 * onPostExecute afterwards.
		 */
		private String servidor;
		/**
		 * Either "principal" or "respaldo", set only in onPostExecute and forwarded as the
		 * "servidor" extra.
		 */
		private String servidorenuso;
		private String paisel;
		private ProgressDialog pDialog;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.areas_menuareas);
	         
	        ImageButton btnBoton3 = (ImageButton) findViewById(R.id.imageButton3);
	        ImageButton btnBoton5 = (ImageButton) findViewById(R.id.imageButton5);
	        
	       
	        
	        //Combo paises
	        Spinner paises = (Spinner) findViewById(R.id.spinner4);
	        ArrayAdapter<CharSequence> adapterpaises = ArrayAdapter.createFromResource(
	  	    		this, R.array.paises, android.R.layout.simple_spinner_item);
	  	    adapterpaises.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  	    paises.setAdapter(adapterpaises);
	  	    
		    paises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

		            // Keeps the label of the chosen item, which both buttons forward as the "pais"
		            // extra.
		            paisel = parent.getSelectedItem().toString();
		                        

		        }

	        	public void onNothingSelected(AdapterView<?> parent) {
	        		
	        	}

	    	});
		    
	        //Botón imageButton 5 (de consulta, local)
		    btnBoton5.setOnClickListener(new View.OnClickListener() {
	    	    public void onClick(View v) {
	    	    
	    		    	Intent intent = new Intent();
	    	    		intent.setClass(AreasMenuareas.this, AreasBuscar.class); 
	    	    		intent.putExtra("pais",paisel);    
	    	    		intent.putExtra("base","misareas"); //indica a qué base debe conectarse.
	    	    		startActivity(intent);
	    	    	
	    	    
	    	    }
	    	});
		    
		    
		    
		  //Boton botón imageButton 3 (de consulta, online)
		    btnBoton3.setOnClickListener(new View.OnClickListener(){
	    	    public void onClick(View v) {
	    	    	ClaseAUX claseaux = new ClaseAUX();
	    	    	boolean conexion = claseaux.checkconn(AreasMenuareas.this);	
	    	    	if(conexion){
	    	    	// The dialog and the navigation happen in ServerTest; this listener returns at
	    	    	// once.
	    	    	new ServerTest().execute();
	    	       
	    	    	}else{
	    	    		Toast.makeText(getApplicationContext(), "¡Se necesita una conexión de datos!", Toast.LENGTH_LONG).show();
	    	    	
	    	    	}

    	}});   

		    
	    }
		 //se comprueba si el servidor principal (el de producción) responde.
		   class ServerTest extends AsyncTask<String, String, String>{
			    protected void onPreExecute() {
			        super.onPreExecute();
			        pDialog = new ProgressDialog(AreasMenuareas.this);
			        pDialog.setMessage("Verificando conexión con el servidor..");
			        pDialog.setIndeterminate(false); 
			        // Not cancelable, so the user cannot leave or press again while the check is
			        // running.
			        pDialog.setCancelable(false);
			        pDialog.show(); 
			    }
		    protected String doInBackground(String... params) {
		    	// The application object is cast to ClaseAUX; the server it returns is stored
		    	// there too, so later screens such as the new point form can read it with
		    	// getserver.
		    	servidor = ((ClaseAUX) AreasMenuareas.this.getApplication()).checkserver();    	
		    	((ClaseAUX) AreasMenuareas.this.getApplication()).setserver(servidor);		    	
				return null;    	
		    	}
		    protected void onPostExecute(String resultado) {
		    	pDialog.dismiss();
		    	// An empty server string means no server was found: the dialog is closed and
		    	// nothing else happens, so the user stays on this menu.
		    	if(!"".equals(servidor)){
		    		String texto;
		    		// An address containing the backup host marks the backup server; any other
		    		// non-empty address counts as the main one.
		    		if(servidor.contains("http://respaldo-servidor.example")){
		    			texto = "Conex. error!, se usará el servidor de respaldo";
		    			servidorenuso = "respaldo";
		    		}else{
		    			texto = "Conexión con el servidor OK!";
		    			servidorenuso = "principal";
		    		}
		        	Toast toast1 = Toast.makeText(getApplicationContext(), 
		                    texto, Toast.LENGTH_LONG);
		        	toast1.setGravity(Gravity.CENTER, 20, 10);
		        	toast1.show();    	    	
		    	       	
		        	if(!"".equals(servidor)){
		    	    	Intent intent = new Intent();
		        		intent.setClass(AreasMenuareas.this, AreasBuscar.class); //Se indica la siguiente clase.
		        		intent.putExtra("pais",paisel);     //se pasa como dato el país
		        		intent.putExtra("base","genbase");  //indica a qué base de datos debe conectarse.
		        		intent.putExtra("servidor",servidorenuso); //dice a la siguiente clase qué servidor se ha detectado.
		        		startActivity(intent);    		
		        	}
		    	}  
		    }
		    
		    }
	}
