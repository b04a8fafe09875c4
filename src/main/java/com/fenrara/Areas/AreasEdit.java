/*
 * Edits a stored point: onCreate opens ClaseDBAdapter and loads the record whose _ID came in the
 * intent through cargadatos. The save button checks the fields and writes them back with
 * actualizapunto. The options menu fills the coordinates from ClaseGPS2 or opens the camera or
 * gallery through capturafoto. capturafoto sets fecha and foto, and onActivityResult reuses fecha
 * to write a 640x480 JPEG into the areaspain folder on external storage, so a later save stores
 * that photo name. The id read in onCreate is the key for both loading and saving.
 */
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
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
import java.util.Date;
import java.util.Locale;

public class AreasEdit extends Activity {

 private ProgressDialog pd,progress;
 private EditText nombretxt, localidadtxt, provinciatxt, infotxt, regiontxt,  coordlat,coordlon;  
 private String id,fecha, foto;  
 private Cursor cursor;
 private ClaseDBAdapter db;
 private static final String TAG_ID = "_ID";
 private ImageView fotoarea;
 Location mLocation;
 Location currentLocation = null;
 private Uri outputFileUri;
 private static final int TAKE_PICTURE = 1;
 private static final int SELECT_PHOTO = 100;
 Uri selectedImage;
 String pathimagen;
 /**
  * Folder under external storage for photos; cargadatos builds the same path with its own literal.
  */
 private String DATASUBDIRECTORY = "areaspain";
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   requestWindowFeature(Window.FEATURE_NO_TITLE);
   setContentView(R.layout.areas_edit);

   db = new ClaseDBAdapter(this);
   db.abrir();

   nombretxt = (EditText)findViewById(R.id.nombreed);
   localidadtxt = (EditText)findViewById(R.id.localidaded);
   provinciatxt = (EditText)findViewById(R.id.provinciaed);
   regiontxt = (EditText)findViewById(R.id.regioned);
   coordlat = (EditText)findViewById(R.id.coordenadaslated);
   coordlon = (EditText)findViewById(R.id.coordenadasloned);
   infotxt = (EditText)findViewById(R.id.infoed);
   
   Button salirmasButton = (Button)findViewById(R.id.salirmased);
   Button guardarmasButton = (Button)findViewById(R.id.guardarmased);
   fotoarea =(ImageView) findViewById(R.id.imageView1ed);
   
   
   Bundle extras = getIntent().getExtras();
   // Without extras, id stays null and no record is loaded.
   if(extras !=null)
   {
    id=extras.getString(TAG_ID);
    cargadatos(id);
   }
   
   
   guardarmasButton.setOnClickListener(new View.OnClickListener() {
    
    
    public void onClick(View v) {
     
     // texto8 is the stored photo name, or the one capturafoto gave a new photo.
     String 
		     texto1 = nombretxt.getText().toString(),
		     texto2 = localidadtxt.getText().toString(),
		     texto3 = provinciatxt.getText().toString(),
		     texto4 = regiontxt.getText().toString(),
		     texto5 = coordlat.getText().toString(),
		     texto6 = coordlon.getText().toString(),
		     texto7 = infotxt.getText().toString(),
		     texto8 = foto;
     
     // Coordinates are parsed before any empty-field check; an empty or non-numeric value leaves
     // them null, and the coordinates check below asks for them.
     Double latitud = null, longitud = null;
     try {
      latitud =Double.valueOf(texto5);
      longitud =Double.valueOf(texto6);
     } catch (NumberFormatException e) {
     }
     
     // Fields are checked in the order locality, name, province, coordinates, and only the first
     // failing one is reported.
     if (texto2.equals(""))
     {
      Toast.makeText(AreasEdit.this,"La localidad no puede estar vacía",Toast.LENGTH_LONG).show();
     }
     else
     {
      if (texto1.equals(""))
      {
       Toast.makeText(AreasEdit.this,"El nombre no puede estar vacío",Toast.LENGTH_LONG).show();
      }
      else
      {
       if (texto3.equals(""))
       {
        Toast.makeText(AreasEdit.this,"La provincia no puede estar vacía",Toast.LENGTH_LONG).show();
       }
       else
       {
        if (latitud == null || longitud == null)
        {
         Toast.makeText(AreasEdit.this,"Introduzca coordenadas y/o info", Toast.LENGTH_LONG).show();
        }
        else
        {
		     // Only a return of exactly 1 counts as success; region and info may be empty, and the
		     // two nulls, the country and the category are passed as given.
		     if (db.actualizapunto(texto1, texto2, texto3, texto4, latitud, longitud, null, null, texto7, texto8, "España", "mispuntos", id)==1)
		     {
		      Toast.makeText(getApplicationContext(), "Punto modificado con exito", Toast.LENGTH_LONG).show();
		      finish();
		     }
		     else
		     {
		      Toast.makeText(getApplicationContext(), "No se ha podido guardar el punto", Toast.LENGTH_LONG).show();  
		     }
		     // Reached after the failure toast as well, so the screen closes either way.
		     finish();
		    }
       }
      }
     }
      
    
    }
   });

   salirmasButton.setOnClickListener(new View.OnClickListener() {
    
    
    public void onClick(View v) {
     Intent mIntent = new Intent();  
     // Reports cancellation to the caller with an empty intent.
     setResult(RESULT_CANCELED, mIntent);
     finish();
    }
   });
  
 }
   
@Override
public boolean onCreateOptionsMenu(Menu menu) {
getMenuInflater().inflate(R.menu.menu_mas, menu);
return true;
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	

  switch (item.getItemId()) {
  
  case R.id.item1amas:
	  // The progress dialog shown below is dismissed in locationResult.gotLocation, whether or not
	  // a location came back.
	  ClaseGPS2 myLocation = new ClaseGPS2();
	  myLocation.getLocation(this, locationResult, "fine");
	  progress = new ProgressDialog(this);
	  progress.setMessage("Obteniendo posición...");
	  progress.show();
  break;
    
  case R.id.item2amas:

	  capturafoto(1);
	  
  break;
  
  case R.id.item3amas:

	  capturafoto(2);
	  
  break;
  
   
}
 
 // Returns true for every item, whether or not it matched a case.
 return true;
 }

private void setCurrentLocation(Location loc) {
currentLocation = loc;
}

/**
 * Called by ClaseGPS2. The progress dialog is dismissed when the result arrives; with null a toast
 * says so.
 */
private ClaseGPS2.LocationResult locationResult = new ClaseGPS2.LocationResult(){
@Override
public void gotLocation(Location location){
//Lee valores obtenidos
if(location==null){
  progress.dismiss();
  Toast.makeText(AreasEdit.this.getBaseContext(), "Ubicación desconocida.", Toast.LENGTH_SHORT).show();    	  
 }
 else{
  // Only the fields change; nothing reaches the database until the save button.
  coordlat.setText(String.valueOf(location.getLatitude()));
  coordlon.setText(String.valueOf(location.getLongitude()));
  progress.dismiss();
 }
}
};


// fuente: 1 = camara, 2 = galeria
public void capturafoto(int fuente )
{
 SimpleDateFormat sdf = null;
 Intent intent= null;
	long rFecha = new Date().getTime();
	// kk counts hours 1 to 24, so 14:07 ends in _1407 and a time just past midnight ends in 24xx;
	// two photos in the same minute get the same name.
	sdf = new SimpleDateFormat("ddMMyyyy_kkmm");	
	fecha = sdf.format(rFecha);
	// foto is set before the picker opens, so it names this file even if the pick is then
	// cancelled.
	foto = "foto"+fecha+".jpg";

	switch (fuente)
	{
	 case 1:  
	 intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
     
     // The camera is told to write to areaspain/foto<fecha>.jpg, and onActivityResult reads that
     // same URI back.
     File file = new File(Environment.getExternalStorageDirectory(), DATASUBDIRECTORY + "/" + "foto"+ fecha+".jpg");
      outputFileUri = Uri.fromFile(file);  
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);  
    startActivityForResult(intent, TAKE_PICTURE);  
    file.delete(); 
    break;
	 case 2: 
		 Intent pickIntent = new Intent(Intent.ACTION_PICK);  
		    pickIntent.setType("image/*");  
		    startActivityForResult(pickIntent, SELECT_PHOTO);  
	 
 }
	
}


@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {  
    super.onActivityResult(requestCode, resultCode, data);  
    // With EXTRA_OUTPUT given, the photo is read from outputFileUri rather than from data.
    if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {  
   Uri selectedImage =  outputFileUri;  
   getContentResolver().notifyChange(selectedImage, null);  
   ContentResolver cr = getContentResolver();  
   Bitmap bitmap;  
   try {  
    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);  
    // Stretched to 640x480 whatever the source aspect ratio, without filtering.
    bitmap = Bitmap.createScaledBitmap(bitmap, 640, 480, false);
    fotoarea.setImageBitmap(bitmap);
    
    File sd = Environment.getExternalStorageDirectory();
    
    if (sd.canWrite()) {
       
       ByteArrayOutputStream bytes = new ByteArrayOutputStream();   
       // Quality 40 JPEG, written to the same path as the camera file because fecha is unchanged,
       // so it replaces the full-size capture.
       bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
       
       File f = new File(sd + File.separator + DATASUBDIRECTORY + File.separator + "foto"+ fecha+".jpg");
       // createNewFile does nothing if the file exists; the output stream then truncates it.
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
    if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK) {  
        // For a gallery pick, the chosen content URI arrives in data.
        selectedImage = data.getData();
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
	    e.printStackTrace();
	    }
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        bitmap = Bitmap.createScaledBitmap(bitmap, 640, 480, false);
        fotoarea.setImageBitmap(bitmap);
        // pathimagen keeps the original file's path, while foto names the copy written below.
        pathimagen = getPath(data.getData());
        
        try {
            
            File sd = Environment.getExternalStorageDirectory();
            
            if (sd.canWrite()) {
                
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();   
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                
                // The gallery copy gets the foto<fecha>.jpg name that capturafoto already stored
                // in foto.
                File f = new File(sd + File.separator + DATASUBDIRECTORY + File.separator + "foto"+ fecha+".jpg");
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);       
                fo.write(bytes.toByteArray());
                fo.close();	
             }
	
         } catch (Exception e) {
             Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
             Log.e("Gallery", e.toString());
            }
             	
        
        
    }
    
  } 


/**
 * Looks up the DATA column for a content URI; managedQuery ties the cursor to the activity
 * lifecycle.
 */
public String getPath(Uri uri) {
    String[] projection = {MediaStore.Images.Media.DATA};
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    startManagingCursor(cursor);
    // A provider without that column gives no path.
    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return column_index < 0 ? null : cursor.getString(column_index);
}


/**
 * Fills the form from one row; coordinates are shown with five decimals in US format, so a stored
 * 40.4168 shows as 40.41680 with a dot, which Double.valueOf accepts on save.
 */
private void cargadatos(String id) {

  
  db.abrir();  
  cursor = db.BuscaPunto(id); 
  if (cursor.moveToFirst())
  {           
   if (cursor.getCount() != 0)
   {                     
    if (cursor.moveToFirst())                  
    {
     nombretxt.setText(cursor.getString(cursor.getColumnIndex("Nombre")));
     localidadtxt.setText(cursor.getString(cursor.getColumnIndex("Localidad")));
     provinciatxt.setText(cursor.getString(cursor.getColumnIndex("Provincia")));
     regiontxt.setText(cursor.getString(cursor.getColumnIndex("Region")));
     double latitud = cursor.getDouble(cursor.getColumnIndex("Latitud"));
     double longitud = cursor.getDouble(cursor.getColumnIndex("Longitud"));
     coordlat.setText(String.format(Locale.US,"%.5f",latitud));
     coordlon.setText(String.format(Locale.US,"%.5f",longitud));
     String info = cursor.getString(cursor.getColumnIndex("Info"));
     // foto keeps the stored name, so a save without a new photo writes the same name back.
     foto = cursor.getString(cursor.getColumnIndex("Foto"));
     // If the file is missing, decodeFile returns null and the image view is left empty.
     Bitmap imagen = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/areaspain/" + foto);
                  fotoarea.setImageBitmap(imagen);
     
     // A stored value equal to the text "null" is replaced by a placeholder message, which a later
     // save writes back as info.
     if (info.equals("null"))
      {
       info = "No hay mas información";
      }
      infotxt.setText(info);
    
 
    }
   }
  }
  // Closed here; the field still holds the closed cursor afterwards.
  cursor.close();
  }
  
 }
