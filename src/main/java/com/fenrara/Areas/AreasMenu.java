/*
 * Acts as the main menu and also migrates data on start. onCreate opens the current database
 * through ClaseDBHelper. If the older database file is present, DataExporter backs it up, calls
 * exportoldCSV with milista, and on the current database calls importoldCSV with mispuntos, after
 * which the old database is deleted. Otherwise it only makes sure the areaspain folder exists on
 * external storage. Four image buttons then open the area, own-item and gas menus or show a
 * notice, and the options menu opens settings or shows an about toast.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class AreasMenu extends Activity {

	private static final String DB_PATH = "/data/data/com.fenrara.Areas/databases/";
	private static final String DB_NAME_OLD = "areas.sqlite";
	private static final String DB_NAME = "areas20.sqlite";
    private SQLiteDatabase dbold;
	private int versioninstalada;

/**
 * Both objects are built with the activity, and the helper is closed in onDestroy.
 */
ClaseDBHelper myDbHelper = new ClaseDBHelper(this); 
ClaseDBAdapter dbadapter = new ClaseDBAdapter(this); 

@Override
public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 requestWindowFeature(Window.FEATURE_NO_TITLE);
 

 	// inicializamos base de datos; si existe la base antigua se copia e importa
	SQLiteDatabase db = myDbHelper.getWritableDatabase();
 	String inFileName = getDatabasePath(DB_NAME_OLD).getPath(); 
 	// The check is made on the full file path of the old database.
 	if(dbadapter.checkDataBase(inFileName))  {
 		dbold = SQLiteDatabase.openDatabase(inFileName, null, SQLiteDatabase.OPEN_READWRITE);
 		DataExporter exportold = new DataExporter(dbold);
		// The steps run in order and stop at the first IOException. The old database is deleted
		// only after backup, export and import all succeed, so a failure leaves it in place for
		// the next start.
		try {
			exportold.backupoldversion();
			exportold.exportoldCSV("milista");
			Toast toast1 =  Toast.makeText(this, "Copia realizada", Toast.LENGTH_LONG);
			toast1.show();
			DataExporter export = new DataExporter(db);
 			export.importoldCSV("mispuntos");
 			Toast toast =  Toast.makeText(this, "Copia importada", Toast.LENGTH_LONG);
			toast.show();
 			// deleteDatabase takes a bare name and resolves it in the app's database directory,
 			// which is the same file checked above; it is closed first.
 			dbold.close();
 			deleteDatabase(DB_NAME_OLD);
		} catch (IOException e) {
			e.printStackTrace();
			dbold.close();
		}
 		
 	}
	  else  {
		  // On this path no migration happens; the folder is only created if it is missing.
		  File exportDir = new File(Environment.getExternalStorageDirectory(), "/areaspain");
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
		
	  }
	
	// The layout is set only after the migration, which runs synchronously on the UI thread.
	setContentView(R.layout.areas_menu);
   
   ImageButton btnBoton7 = (ImageButton) findViewById(R.id.imageButton7);
   ImageButton btnBoton8 = (ImageButton) findViewById(R.id.imageButton8);
   ImageButton btnBoton9 = (ImageButton) findViewById(R.id.imageButton9);
   ImageButton btnBoton10 = (ImageButton) findViewById(R.id.imageButton10);

   btnBoton7.setOnClickListener(new View.OnClickListener() {
  
    @Override
    public void onClick(View arg0) {
      Intent intent = new Intent();
      intent.setClass(AreasMenu.this, AreasMenuareas.class);
      startActivity(intent);        
     }
   });
   
   btnBoton8.setOnClickListener(new View.OnClickListener() {
 	  
	    @Override
	    public void onClick(View arg0) {
	      Intent intent = new Intent();
	      intent.setClass(AreasMenu.this, AreasMenuMisCosas.class);
	      startActivity(intent);        
	     }
	   });
   
   
   btnBoton9.setOnClickListener(new View.OnClickListener() {
 	  
	    @Override
	    public void onClick(View arg0) {
	      Intent intent = new Intent();
	      intent.setClass(AreasMenu.this, AreasMenuGas.class);
	      startActivity(intent);        
	     }
	   });
   
   // This button only shows a coming-soon toast.
   btnBoton10.setOnClickListener(new View.OnClickListener() {
 	  
	    @Override
	    public void onClick(View arg0) {
	    	Context context = getApplicationContext();
		   	String texto = "En próximas actualizaciones...";
		   	int duracion = Toast.LENGTH_LONG;
		   	Toast toast = Toast.makeText(context, texto, duracion);
		   	toast.show();
	     }
	   });
   
   startActivityForResult(new Intent(this, AreasRegistro.class), 1);

 }

//CARGA DEL MENU
@Override
public boolean onCreateOptionsMenu(Menu menu) {
  MenuInflater menuInflater = getMenuInflater();
  menuInflater.inflate(R.menu.menu_menu, menu);
  return true;

  }

/**
 * Always returns true, including for items not handled here.
 */
public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
  
  case R.id.item3:
		Intent i = new Intent(this, AreasOpciones.class);
		startActivity(i);
  	  break; 
 
   case R.id.item4:

	   	Context context = getApplicationContext();
	   	String texto = "Areaspain v2.0.4 - B.D. v4";
	   	int duracion = Toast.LENGTH_LONG;
	   	Toast toast = Toast.makeText(context, texto, duracion);
	   	toast.show();
      
      break;
  
     
  }
  return true;
}


protected void onDestroy() {
	super.onDestroy();
	// Closes the helper whose database onCreate opened.
	myDbHelper.close();
}


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (requestCode == 1) {
	    if(resultCode == RESULT_OK){      
	        final String result = data.getStringExtra("result");        
	    }
	}
	
	}
}
