/*
 * Provides a form for creating one's own area, with fields for name, locality, province, region,
 * coordinates and info. The coordinate fields can be typed or filled from ClaseGPS2 through the
 * options menu. The same menu takes a photo with the camera or picks one from the gallery. Both
 * paths scale the image to 640x480, show it, and write it as JPEG to foto<fecha>.jpg under the
 * areaspain folder on external storage. The save button checks the required fields, inserts the
 * row through ClaseDBAdapter with that file name, then opens the database file directly for a
 * DataExporter backup.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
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
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AreasMas extends Activity {
	
    /**
     * Timestamp in ddMMyyyy_kkmm form, set by capturafoto. It names both the photo file on disk
     * and the foto value stored with the area, so the two match only when a photo was taken or
     * picked first.
     */
    private String fecha;
	private EditText nombretxt;
	private EditText localidadtxt;
	private EditText provinciatxt;
	private EditText regiontxt;
	private EditText coordlon;
	private EditText coordlat;
	private EditText infotxt;
	private EditText foto;

	private ProgressDialog pd;
	/**
	 * Opened in onCreate and closed in onDestroy, so it is usable by the save handler for the
	 * whole life of the form.
	 */
	private ClaseDBAdapter db;
	private ImageView fotoarea;
	Location currentLocation = null;
    /**
     * Folder under the external storage root where photos are written.
     */
    private String DATASUBDIRECTORY = "areaspain";
    /**
     * Where the camera app is asked to write its full-size picture. It is read back when the
     * TAKE_PICTURE result arrives.
     */
    private Uri outputFileUri;
    String pathimagen;
    Uri selectedImage;
    /**
     * Request codes that onActivityResult switches on to tell a camera result from a gallery pick.
     */
    private static final int TAKE_PICTURE = 1;	
	private static final int SELECT_PHOTO = 100;
	ClaseGPS2 myLocation = new ClaseGPS2();
	Location mLocation;
    private ProgressDialog progress;
    /**
     * Absolute path of the databases folder on a device; the save handler opens DB_NAME, found
     * by getDatabasePath, for DataExporter, separate from the connection held by db.
     */
    private static final String DB_PATH = "/data/data/com.fenrara.Areas/databases/";
	private static final String DB_NAME = "areas20.sqlite";
	private SQLiteDatabase db2;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.areas_mas);
		db = new ClaseDBAdapter(this); 
		db.abrir();
		
		// reservando en variables los controles del layout
				nombretxt = (EditText) findViewById(R.id.nombre);
				localidadtxt = (EditText) findViewById(R.id.localidad);
				provinciatxt = (EditText) findViewById(R.id.provincia);
				regiontxt = (EditText) findViewById(R.id.region);
				coordlat = (EditText) findViewById(R.id.coordenadaslat);
				coordlon = (EditText) findViewById(R.id.coordenadaslon);
				infotxt = (EditText) findViewById(R.id.info);

				Button salirmasButton = (Button) findViewById(R.id.salirmas);
				Button guardarmasButton = (Button) findViewById(R.id.guardarmas);
				fotoarea = (ImageView) findViewById(R.id.imageView1);

				
				
				guardarmasButton.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View view) {
				    	
				    	String texto1 = nombretxt.getText().toString();
				    	String texto2 = localidadtxt.getText().toString();
						String texto3 = provinciatxt.getText().toString();
						String texto4 = regiontxt.getText().toString();
						String texto5= coordlat.getText().toString();
						String texto6= coordlon.getText().toString();
						String texto7= infotxt.getText().toString();
						// Built from fecha so it matches the name under which the photo was
						// written.
						String texto8 = "foto"+ fecha +".jpg";
						
						// Both coordinate fields are parsed before any check runs; an empty or
						// non-numeric one leaves them null, and the coordinates check asks for them.
						Double latitud = null, longitud = null;
						try {
							latitud = Double.valueOf(texto5);
							longitud = Double.valueOf(texto6);
						} catch (NumberFormatException e) {
						}
						
				    	// Checks run in the order locality, name, province, coordinates. The first
				    	// one missing shows its toast, and the activity stays open for correction.
				    	if (texto2.equals("")) {
				        	
				        	Toast toast1 = Toast.makeText(AreasMas.this,
				    			"La localidad no puede estar vacía", Toast.LENGTH_LONG);
				    	    toast1.show();
				        }
				        else if (texto1.equals("")) {
				        	
				     	   Toast.makeText(AreasMas.this,
					       		"El nombre no puede estar vacío", Toast.LENGTH_LONG).show();
				        }
				        else if (texto3.equals("")) {
				        
				        	Toast toast1 = Toast.makeText(AreasMas.this,
					    			"La provincia no puede estar vacía", Toast.LENGTH_LONG);
					    	    toast1.show();
				        }
				        else if (latitud == null || longitud == null){
				        	
				        	Toast toast2 = Toast.makeText(AreasMas.this,
				            		"Introduzca coordenadas y/o info", Toast.LENGTH_LONG);
				                toast2.show();
				        }
				        else {
				        
				            // Stores the area with country España and list mispuntos, leaving the
				            // unused columns null. The boolean result selects the success path or
				            // the failure toast.
				            boolean insertado = db.insertpunto(texto1,texto2,texto3,texto4,latitud,longitud,null,null,texto7,texto8,null,"España","mispuntos");
				        
				           if(insertado) {
				        	   		 
				        	   		 Toast toast1 = Toast.makeText(getApplicationContext(),
				    	        		     "Area creada con exito", Toast.LENGTH_LONG);
				        	   		 toast1.show();
				        	   		// A second handle on the same database file is opened so
				        	   		// DataExporter can work on it directly.
				        	   		String myPath = getDatabasePath(DB_NAME).getPath();
				        	   		db2 = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
				        	   
				        	   		DataExporter export = new DataExporter(db2);
				        	   		try {
				        	   			export.backup();
				        	   				
				        	   				Toast toast = Toast.makeText(AreasMas.this,
				        	        	    			"Copia realizada", Toast.LENGTH_LONG);
				        	   				toast.show();
				        	   		} 
				        	   		   catch (IOException e) {
				        	   				e.printStackTrace();
				        	   		} 
				        	   		db2.close();
				        	     
				        	   	 }
				        	   
				        	   	else { 
				        	   		Toast toast1 = Toast.makeText(getApplicationContext(),
				    	        		    "No se ha podido guardar el área", Toast.LENGTH_LONG);
				        	   		toast1.show(); 
				        	   }
				        	 	
				        	   // Runs after both success and failure, so the form closes as soon
				        	   // as the required fields pass the checks.
				        	   finish();
				        	   
				        }
				    }
				});	

				   salirmasButton.setOnClickListener(new View.OnClickListener() {
					    public void onClick(View view) {
					    // Reports RESULT_CANCELED with an empty Intent to whatever started this
					    // form.
					    Intent mIntent = new Intent();
					        setResult(RESULT_CANCELED, mIntent);
					        finish();
					    
					    }
					});
				
	}  // FIN INICIO
	
	 @Override
     public void onDestroy() {
             super.onDestroy();
             // Cerrando la conexion de la BBDD
     db.cerrar();

     myLocation.stoplocation();   
}
	
    //CARGA DEL MENU
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.menu.menu_mas, menu);
      return true;
    }
	
	//ACCIONES DEL MENU
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns false only when GPS is off and the settings prompt was shown. Every other item
    	// returns true.
    	boolean resultado = true;
      switch (item.getItemId()) {
      
      case R.id.item1amas:
    	  
       
       LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // If the GPS provider is disabled, the user is offered the location settings instead of a
        // request being made.
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
        
        msgNoGps();
      	resultado = false;
        } else {
      	
      	// The result arrives later in locationResult, which dismisses the progress dialog created
      	// next.
      	myLocation.getLocation(this, locationResult, "fine");
        progress = new ProgressDialog(this);
        progress.setMessage("Obteniendo posición...");
        progress.show();
        } 
       break;

       
      case R.id.item2amas:
    	
    	//tomar foto camara
    capturafoto(1);
          break;
      
      case R.id.item3amas:
    	  
          capturafoto(2);
          break;
      
      }
      
      return resultado;
    }

    private void setCurrentLocation(Location loc) {
        currentLocation = loc;
      }
    
	
    public void capturafoto(int fuente) {
				 // A fresh timestamp per capture with minute resolution. Two photos taken within
				 // the same minute share one file name.
				 long rFecha = new Date().getTime();
			       SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_kkmm");
			        fecha =  sdf.format(rFecha); 
    	 
    		       switch (fuente) {	

    		        case 1: 	
    		//INTENT CAPTURAFOTO 
    			
    			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    		    // The camera writes its full-size image here. The TAKE_PICTURE handler later reads
    		    // it and overwrites the same path with the scaled JPEG.
    		    File file = new File(Environment.getExternalStorageDirectory(),
    		    		DATASUBDIRECTORY + "/" + "foto" + fecha + ".jpg");
    		    outputFileUri = Uri.fromFile(file);

    		    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
    			startActivityForResult(intent, TAKE_PICTURE);
                file.delete();
    			
    		       break;
    		        
    		        case 2: 
    		        	
			Intent intent2 = new Intent(Intent.ACTION_PICK); 
			intent2.setType("image/*");
			startActivityForResult(intent2, SELECT_PHOTO);
    		           
    		       break;
    		        
    		       } 
    }
    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    switch (requestCode) {
	    case TAKE_PICTURE:
	        if (resultCode == Activity.RESULT_OK) {
	            final Uri selectedImage = outputFileUri;
	            getContentResolver().notifyChange(selectedImage, null);
	            ContentResolver cr = getContentResolver();
	            
	            try {
	               Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(cr, selectedImage);
	               // Scaling ignores the source aspect ratio, so every stored image is exactly 640
	               // by 480 pixels.
	               Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, 640, 480, false);
	               
	                fotoarea.setImageBitmap(bitmap2);
	                
	                
	                File sd = Environment.getExternalStorageDirectory();

	                // The scaled image is written only when external storage is writable.
	                // Otherwise it is shown but not saved.
	                if (sd.canWrite()) {
	          
	                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	                   // JPEG quality 40 out of 100 is applied before the bytes are written to
	                   // disk.
	                   bitmap2.compress(Bitmap.CompressFormat.JPEG, 40, bytes);     
	                   File f = new File(sd + File.separator + DATASUBDIRECTORY+ File.separator + "foto"+ fecha +".jpg");                    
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
	        break;
	    case SELECT_PHOTO:
		        if (resultCode == Activity.RESULT_OK) {
		            // The picked item is opened through the content resolver, so a content URI
		            // from the gallery can be read without knowing its file path.
		            selectedImage = data.getData();
		            InputStream imageStream = null;
					try {
						imageStream = getContentResolver().openInputStream(
						        selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					Bitmap bitmap1 = BitmapFactory.decodeStream(imageStream );
		            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, 640, 480, false);
		            fotoarea.setImageBitmap(bitmap2);
		            
		            // Also resolves the picked item's file path through the media store and keeps
		            // it in pathimagen.
		            pathimagen = getPath(data.getData());
		            
		            try {
		                File sd = Environment.getExternalStorageDirectory();

		                if (sd.canWrite()) {
		                   ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		                   bitmap2.compress(Bitmap.CompressFormat.JPEG, 40, bytes);     
		                   // Uses the same foto<fecha>.jpg name as the camera path, so saving the
		                   // form stores a matching file name for either source.
		                   File f = new File(sd + File.separator + DATASUBDIRECTORY+ File.separator + "foto"+ fecha +".jpg");                    
		                   f.createNewFile();                                    
		                   FileOutputStream fo = new FileOutputStream(f);
		                   fo.write(bytes.toByteArray());
		                                
		                   fo.close(); 
		                }
		            } catch (Exception ex) {
		                Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
		                Log.e("Gallery", ex.toString());
		            }
		        }
	       
	        break;
	    }
	}
	
	/**
	 * Queries the media store DATA column for the URI and returns the value from the first row.
	 * managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri) {
	    String[] projection = {  MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    startManagingCursor(cursor);
	    // A provider without that column gives no path.
	    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return column_index < 0 ? null : cursor.getString(column_index);
	}
	
    /**
     * Shows a dialog that back cannot dismiss, because setCancelable is false. Yes opens the
     * system location settings, and No just closes it.
     */
    private void msgNoGps() {
     
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("El GPS está desactivado, ¿desea activarlo?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
         
                        public void onClick(final DialogInterface dialog, final int id) {
                     
                        	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    
                        }

                    })
                     .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    
                        public void onClick(final DialogInterface dialog, final  int id) {
                       
                             dialog.cancel();
                        }

                     });
    
            final AlertDialog alert = builder.create();
            alert.show();
    
      }
	
    /**
     * Created during field initialisation on the UI thread, so messages sent from the location
     * callback are handled there and can show a toast.
     */
    private final Handler handler = new Handler() {
       	 
		    @Override
		 public void handleMessage(Message msg) {
		 
		        // arg1 set to 1 marks a failed location lookup.
		        if (msg.arg1 == 1)
		        	Toast.makeText(getApplicationContext(),"¡No se pudo obtener la ubicación!",Toast.LENGTH_LONG).show();
		        }
  };
    
    // ESTA FUNCION DEL HILO DEVUELVE LAS COORDENADAS PERO EN UNA VARIABLE LOCATION QUE HAY QUE OBTENER SUS COMPONENTES
    private ClaseGPS2.LocationResult locationResult = new ClaseGPS2.LocationResult() {
  	  // A null location means no fix: the dialog is closed and a message is posted to handler.
  	  // Otherwise the latitude and longitude fill the coordinate fields as decimal strings.
  	  public void gotLocation(final Location location) {
         
          if (location == null) {
         
              progress.dismiss();
   
              // en caso de que la ubicación no se pueda obtener
              // Obtiene el manejor del mensaje de la forma tradicional
              final Message msg = handler.obtainMessage();
              msg.arg1 = 1;
              handler.sendMessage(msg);
              
          } else {
        	
        	 String latitud = String.valueOf(location.getLatitude()); 
        	    coordlat.setText(latitud);
        	 String longitud = String.valueOf(location.getLongitude()); 
        	    coordlon.setText(longitud);
        	      
        	 progress.dismiss();
          }
          	}
   };
	
}
