package com.fenrara.Areas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * Form for a new gas point. Location can come from the GPS menu, a photo can come from the
	 * camera or the gallery, and the point is sent to the server's restapi.php.
	 */
	public class AreasNuevoGas extends Activity{
		private ClaseDBAdapter db;  //manejador de la base de datos local
	    private EditText foto;
	    private EditText localidadtxt;
	    private EditText provinciatxt;
	    private EditText regiontxt;
	    private EditText coordlat;
	    private EditText coordlon;
	    private EditText infotxt;
	    private String fecha;
	    private String texto;
	    private ImageView fotoarea;
	    private ProgressDialog pd; 
	    
	    //variables necesarias para la recogida de datos mediante el gps
	    Location mLocation;		//Localizacion final
		Double longitud,latitud;	//longitud y latitud introducidas  
			
		private static final String TAG_SUCCESS = "success";
    	String pathimagen;   //ruta de la imagen seleccionada de la galería
    	  	
	    private static final int TAKE_PICTURE = 1; //constante que se usará para abrir la cámara del móvil y tomar una foto.
	    private static final int SELECT_PHOTO = 100; //constante para abrir la galería o selección de foto
	    
	    //Copia de la URI designada tras capturar imagen (para la muestra en pantalla)
	    private Uri outputFileUri; 
	    Uri selectedImage;
	    
	    private String DATASUBDIRECTORY = "areaspain";     //nombre del subdirectorio por defecto donde se guardarán las imágenes que se capturen del móvil.
	    private ProgressDialog progress;		
	    
	    JSONParser jsonParserc = new JSONParser();  //objeto que utilizará luego parser base de datos
		
	    String url_api; //URL del servidor para transmitir información
	
	    Location currentLocation = null; 
	    
	    
	    @Override
	    	public void onCreate(Bundle savedInstanceState) {
	    		super.onCreate(savedInstanceState);
	    		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		setContentView(R.layout.areas_nuevogas);
	    		// The local database is opened for the whole life of the activity.
	    		db = new ClaseDBAdapter(this);  //abre la base de datos
	    		db.abrir();
		        localidadtxt = (EditText) findViewById(R.id.localidadngas);
		        provinciatxt = (EditText) findViewById(R.id.provinciangas);
		        regiontxt = (EditText) findViewById(R.id.regionngas);
		        coordlat = (EditText) findViewById(R.id.coordenadaslatngas);
		        coordlon = (EditText) findViewById(R.id.coordenadaslonngas);
		        infotxt = (EditText) findViewById(R.id.infongas); 
		        Button salirngasButton = (Button) findViewById(R.id.salirngas);
		        Button guardarngasButton = (Button) findViewById(R.id.guardarngas);
		        
	    		// The server URL is built once from the server in use: the one chosen in the areas
	    		// menu, or the main server when no check has run.
	    		url_api =  ((ClaseAUX) getApplication()).getserver()+"/restapi.php";	    		
		        fotoarea = (ImageView)findViewById(R.id.imageView1ngas);
				
		        //BOTÓN DE GUARDAR. Función que asigna acciones al botón de subir en su modalidad online (comprobación datos y conexión con la base de datos)
		        guardarngasButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
					// Obtenemos datos de los campos
					String texto2 = localidadtxt.getText().toString(); //campo localidad
					String texto3 = provinciatxt.getText().toString(); //provincia
					String texto4 = regiontxt.getText().toString(); //region
					String texto5 = coordlat.getText().toString();  // coordenada latitud
					String texto6 = coordlon.getText().toString();  //coordenada longitud
					String texto7 = infotxt.getText().toString();   //punto información adicional
					
					// The photo name uses the same "foto" + fecha + ".jpg" pattern as the saved
					// file, so fecha must come from the last capturafoto call.
					String foto = "foto"+ fecha + ".jpg";  //variable con el nombre del fichero de imagen tomada
					
					// Coordinates must be filled before saving, by hand or by GPS: empty or
					// non-numeric text stops the save with a notice.
					try {
					latitud = Double.valueOf(texto5);   //pasar latitud de texto a número
					longitud = Double.valueOf(texto6);  //pasar longitud de texto a número
					} catch (NumberFormatException e) {
						Toast.makeText(AreasNuevoGas.this,"Introduzca coordenadas válidas", Toast.LENGTH_LONG).show();
						return;
					}
					//Comprobación de ciertos valores
					if(texto2.equals(""))
					{
						Toast.makeText(AreasNuevoGas.this,"La localidad no puede estar vacía", Toast.LENGTH_LONG).show();
					}else if(texto3.equals("")) //se obliga a introducir una provincia
				{
						Toast.makeText(AreasNuevoGas.this,"La provincia no puede estar vacía", Toast.LENGTH_LONG).show();
				}else if((texto3.equals(""))&&(texto4.equals("")))
				{
					//sin provincia ni región no se envía el punto
				}else  //si se pasa la comprobación fundamental de datos, sube el punto.
			{
						// Sending runs in an AsyncTask so the click handler returns at once.
						new Enviapunto().execute();  //se llama a la clase asynctask que contiene la llamada al parser
				}
			}
			});
		
			//BOTON DE SALIR SIN HACER CAMBIOS
			salirngasButton.setOnClickListener(new View.OnClickListener() {  
				public void onClick(View view) {
					Intent mIntent = new Intent();  //Aquí es donde se define el mIntent como un nuevo objeto 'Intent', 
					// RESULT_CANCELED tells the caller that nothing was saved.
					setResult(RESULT_CANCELED, mIntent);      //y de nuevo, cerramos este Intent.
					finish();
					}
				});
		
	    }
	    
	    //Crea el menú definido en el archivo XML, pues es la primera vez que se carga la opción
	    public boolean onCreateOptionsMenu(Menu menu) {
	       	MenuInflater inflater = getMenuInflater();
	       	inflater.inflate(R.menu.menu_mas, menu);
	       	return true;
	    }
	    
	    //Captura los eventos producidos al hacer click sobre cualquier elemento del menu
	    public boolean onOptionsItemSelected(MenuItem item) {
	    
	       	switch (item.getItemId())
	       	{
	       			case R.id.item1amas:
	       			{ClaseGPS2 myLocation = new ClaseGPS2();
					myLocation.getLocation(this, locationResult, "fine");
					progress = new ProgressDialog(this); //crea el mensaje de progreso
					progress.setMessage("Obteniendo posición...");
					progress.show();
	       			
	       			}break;   
	       			// 1 means the camera and 2 means the gallery, as handled in capturafoto.
	       			case R.id.item2amas: capturafoto(1);break;   //captura la imagen
	       			case R.id.item3amas: capturafoto(2);break;
	       	}
	       	return true;
	    }
	    
	   //guarda la ubicación actual
	    private  void setCurrentLocation(Location loc){
	        this.currentLocation=loc;       
	    }
	    
	    /**
	     * Callback for the GPS fix. With a fix, both coordinate fields are filled and the dialog
	     * is closed. With no fix, the dialog is closed and a notice is shown.
	     */
	    private ClaseGPS2.LocationResult locationResult  =  new ClaseGPS2.LocationResult(){
		    @Override
		    public void gotLocation(Location location){
		    	
		    	if(location == null){
			progress.dismiss();
			Toast.makeText(getBaseContext(), "Ubicación desconocida.", Toast.LENGTH_SHORT).show();
		    	}else{
			
		    	coordlat.setText(String.valueOf(location.getLatitude()));
		    	coordlon.setText(String.valueOf(location.getLongitude()));
		    	progress.dismiss();
		    	
		    	}   
		    }
	    };
	    
	   //Método usado para tomar la fecha y hora actuales, y usarlas como nombre de la imagen a capturar.
	    public void capturafoto(int fuente){
	    	   // The timestamp becomes the file name. For example, 5 March 2013 at 14:07 gives
	    	   // "05032013_1407". kk runs from 1 to 24, so midnight is 24. Two captures within the
	    	   // same minute share one name.
	    	   long rFecha = new Date().getTime();
		       SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_kkmm");
		       fecha = sdf.format(rFecha);
	    	switch (fuente){
	    		case 1   : {
	    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		// The camera writes straight to this file through EXTRA_OUTPUT. onActivityResult
	    		// then reads it back from outputFileUri.
	    		File file = new File(Environment.getExternalStorageDirectory(),DATASUBDIRECTORY+"/"+"foto"+fecha+".jpg"); 
   		    	outputFileUri = Uri.fromFile(file);
   		    	intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	            startActivityForResult(intent, TAKE_PICTURE);	
	            file.delete();
	            break;
	            }
	    		
	    		case 2   :	{
	    			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	    			photoPickerIntent.setType("image/*");
	    			// SELECT_PHOTO lets onActivityResult tell a gallery pick apart from a camera
	    			// shot.
	    			startActivityForResult(photoPickerIntent, SELECT_PHOTO);		    				    		
	    		}
	    		
	    	}
	    }
	    
	    //al capturar imagen, asocia la imagen a un bitmap y lo escala a 640x480, y lo muestra por pantalla, como se verá más adelante.
    	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    	super.onActivityResult(requestCode, resultCode, data);	 	    	
	    if(requestCode == TAKE_PICTURE){ //cuando se le pide capturar foto  
	        if(resultCode == RESULT_OK) {  //si se ha tomado la foto
	           Uri selectedImage = outputFileUri;
	           // Tells content observers that the image at this URI has changed before the image
	           // is read back.
	           getContentResolver().notifyChange(selectedImage, null); 
			   ContentResolver cr = getContentResolver();
			   Bitmap bitmap,bitmap2;
			   try {
			     bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
			     bitmap2=Bitmap.createScaledBitmap(bitmap,640,480,false);
			     fotoarea.setImageBitmap(bitmap2);
			     
			     File sd = Environment.getExternalStorageDirectory();
		    	// A copy is written only when external storage is writable. Otherwise the image is
		    	// only displayed.
		    	if (sd.canWrite()) {
		    	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		            bitmap2.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
		            File f = new File(sd + File.separator + DATASUBDIRECTORY+ File.separator+"foto"+fecha+".jpg");
		            // createNewFile fails if the folder does not exist. The exception is caught
		            // below and shown as "Failed to load".
		            f.createNewFile();
		            FileOutputStream fo = new FileOutputStream(f);
		            fo.write(bytes.toByteArray());
		            fo.close();
		    	}
					     
			    } catch (Exception e) {
			           Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
			           Log.e("Camera", e.toString());
			    }
			    
	        } 
	        } else if(requestCode == SELECT_PHOTO){   //cuando se le pide seleccionar una imagen   
	            if(resultCode == RESULT_OK){
	            	// For a gallery pick, the image URI comes from the returned intent, not from
	            	// outputFileUri.
	            	selectedImage = data.getData();
	                InputStream imageStream = null;
					try {
						imageStream = getContentResolver().openInputStream(selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
	                Bitmap bitmap=BitmapFactory.decodeStream(imageStream);
	                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 640,480, false);
	                fotoarea.setImageBitmap(bitmap2);
	                // The file path is read from the MediaStore DATA column of the picked URI.
	                pathimagen=getPath(data.getData());
	                try{
	                 File sd = Environment.getExternalStorageDirectory();
			    	if (sd.canWrite()) {
			    	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
	                    File f = new File(sd + File.separator + DATASUBDIRECTORY + File.separator+"foto"+fecha+".jpg");
	                    f.createNewFile();
	                    FileOutputStream fo = new FileOutputStream(f);
	                    fo.write(bytes.toByteArray());
	                    fo.close();
	                    }// fin if()
	                }catch(Exception e){
	                	//se ignora el fallo al guardar la copia de la foto
	                }
	            }
	            
	        }//fin else	       
	    }

    	//Obtiene la ruta del fichero correspondiente a la URI de la imagen
    	public String getPath(Uri uri) {
	        // Only the DATA column is requested. The first row holds the path; a provider
	        // without that column gives no path.
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = managedQuery(uri, projection, null, null, null);
	        // The activity manages the cursor, so it is closed with the activity's lifecycle.
	        startManagingCursor(cursor);
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return column_index < 0 ? null : cursor.getString(column_index);
	    }

    	
    	//CONTINUA CON EL FUNCIONAMIENTO ONLINE
    	
    	//clase asincrona que gestiona la subida del punto
    	   class Enviapunto extends AsyncTask<Void, Void, String> {

    	    	/**
    	    	 * Before starting background thread
    	    	 * Show Progress Bar Dialog
    	    	 * */
    	    	@Override
    	    	protected void onPreExecute() {
    	    		super.onPreExecute();
    	    		pd = new ProgressDialog(AreasNuevoGas.this);
    	    		pd.setMessage("Enviando punto. Un momento...");
    	    		pd.setIndeterminate(false);
    	    		// The dialog can be cancelled, but the request keeps running.
    	    		pd.setCancelable(true);
    	    		pd.show();
    	    	}
    	    	
    	    	protected String doInBackground(Void... args) {
    	    			// Runs off the UI thread, which only reads the fields
    	    				try {
    	    					List<NameValuePair> params = new ArrayList<NameValuePair>();
    	    					// "Clase" tells restapi.php which operation to run. "Nuevogas"
    	    					// creates a gas point.
    	    					params.add(new BasicNameValuePair("Clase", "Nuevogas")); //pasa el argumento clase
    	    					params.add(new BasicNameValuePair("Localidad", localidadtxt.getText().toString())); //pasa el argumento localidad
    	    					params.add(new BasicNameValuePair("Provincia", provinciatxt.getText().toString()));	//pasa el argumento provincia
    	    					params.add(new BasicNameValuePair("Region", regiontxt.getText().toString()));
    	    					params.add(new BasicNameValuePair("Latitud",coordlat.getText().toString())); //pasa el argumento coordenadas
    	    					params.add(new BasicNameValuePair("Longitud",coordlon.getText().toString()));    	    				
    	    					params.add(new BasicNameValuePair("Info", infotxt.getText().toString()));   //información adicional
    	    					// The fields go as query parameters of a GET request to the chosen
    	    					// server.
    	    					JSONObject jsonsend = jsonParserc.makeHttpRequest(url_api, "GET", params);
    	    					// ver respuesta del json
    	    					Log.d("Enviados datos", jsonsend.toString());
    	    					// The server reports the outcome in "success". Only the value 1
    	    					// counts as stored; any other value shows the error text.
    	    					final int success = jsonsend.getInt(TAG_SUCCESS);
    	    					if (success == 1) {
    	    						texto = "Punto transmitido correctamente, ¡gracias por colaborar!";
    	    					} else {
    	    						texto = "Ocurrió un error al transmitir";
    	    					}    	    				
    	    				} catch (JSONException e) {
    	    					e.printStackTrace();
    	    					texto = "Ocurrió un error al transmitir";
    	    				}
    	    		return null;
    	    	}
    	    	
    	    	
    	    	/**
    	    	 * texto is shown as set by the request; a reply without a numeric success is an
    	    	 * error too.
    	    	 */
    	    	protected void onPostExecute(String file_url) {
    	    		if(pd.isShowing())
    	    			pd.dismiss(); 
    	    	
    	    	//muestra el resultado del envío
    		    Toast toast1 = Toast.makeText(getApplicationContext(), 
                        texto, Toast.LENGTH_SHORT);
    		    toast1.setGravity(Gravity.CENTER, 20, 20);
    		    toast1.show();
    	    	}
    	    	
    	    	
    	    }
}
