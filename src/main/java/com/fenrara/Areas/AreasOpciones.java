package com.fenrara.Areas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Screen for backing up and restoring the database, exporting and importing the two tables as CSV,
 * and opening the PDF manual.
 */
public class AreasOpciones extends Activity{
	 private SQLiteDatabase db;
	 /**
	  * Created once in onCreate and shared with DownloadFile, which shows it, updates it and
	  * dismisses it.
	  */
	 ProgressDialog mProgressDialog; 
	 
	    /**
	     * Absolute path of the databases folder on a device; the button handlers below open the
	     * file directly, found by getDatabasePath, rather than through ClaseDBHelper.
	     */
	    private static final String DB_PATH = "/data/data/com.fenrara.Areas/databases/";

	    /**
	     * Must match the name ClaseDBHelper uses, or the handlers would open a different file.
	     */
	    private static final String DB_NAME = "areas20.sqlite";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.areas_opciones);
        
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(false);
        // Progress is reported as a whole percentage, so the maximum is 100.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 

        
        Button exportar = (Button)findViewById(R.id.button1);
        Button restaurar = (Button)findViewById(R.id.button2);
        Button ayuda = (Button)findViewById(R.id.button3);
        Button exareascsv = (Button)findViewById(R.id.button4);
        Button expuntoscsv = (Button)findViewById(R.id.button5);
        Button imareascsv = (Button)findViewById(R.id.button6);
        Button impuntoscsv = (Button)findViewById(R.id.button7);
         
        
        
        
        // Each button below reopens the database and stores the handle in the db
        // field, replacing the previous one.
        exportar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 //Localizamos la base de datos.
				 final String myPath = getDatabasePath(DB_NAME).getPath();
					//abrimos la base de datos
		            db  = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		            
		            DataExporter export = new DataExporter(db);
		            
		            try {
				
		            	export.backup();
		            	Toast toast1 =
				             Toast.makeText(AreasOpciones.this,
				                            "Copia realizada", Toast.LENGTH_LONG);
		            	toast1.show();
		            	
		            	
						
					} catch (IOException e) {
						e.printStackTrace();
					}
         		
			}
        });
        restaurar.setOnClickListener(new View.OnClickListener() {
        	
			
			@Override
			public void onClick(View arg0) {
				db  = SQLiteDatabase.openDatabase(getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				DataExporter exporter = new DataExporter(db);
				
		        try {
		        	
					exporter.restore();
			    	Toast toast1 =
				             Toast.makeText(AreasOpciones.this,
				                            "Ultima copia restaurada", Toast.LENGTH_LONG);

				    	toast1.show();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
        expuntoscsv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				//Localizamos la base de datos.
				final String myPath = getDatabasePath(DB_NAME).getPath();
					//abrimos la base de datos
		            db  = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		            
		            DataExporter exporter = new DataExporter(db);
		            try {
						exporter.exportCSV(ClaseDBAdapter.TABLA2);
						Toast toast1 =
					             Toast.makeText(AreasOpciones.this,
					                            "Exportación realizada", Toast.LENGTH_LONG);

					    	toast1.show();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				
			}
		});
        
        exareascsv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//Localizamos la base de datos.
				final String myPath = getDatabasePath(DB_NAME).getPath();
					//abrimos la base de datos
		            
		            db  = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		            
		            DataExporter exporter = new DataExporter(db);
		            try {
						exporter.exportCSV(ClaseDBAdapter.TABLA1);
						Toast toast1 =
					             Toast.makeText(AreasOpciones.this,
					                            "Exportación realizada", Toast.LENGTH_LONG);

					    	toast1.show();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		});
        
        impuntoscsv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				//Localizamos la base de datos.
				final String myPath = getDatabasePath(DB_NAME).getPath();
					//abrimos la base de datos
		            db  = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		            
		            // importCSV is called outside any try block, so the toast is shown whenever
		            // the call returns without throwing.
		            DataExporter exporter = new DataExporter(db);
		            //La situamos en la base de datos y la tabla
		            exporter.importCSV(ClaseDBAdapter.TABLA2);
				//Informamos al usuario de que se ha finalizado la recuperación.
		        Toast toast2 =
		                Toast.makeText(AreasOpciones.this,
		                               "Restauración completada", Toast.LENGTH_SHORT);
		        
		        toast2.show();
					
				
			}
		});
        
        imareascsv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				//Localizamos la base de datos.
				final String myPath = getDatabasePath(DB_NAME).getPath();
					//abrimos la base de datos
		            db  = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		            
		            DataExporter exporter = new DataExporter(db);
		            //La situamos en la base de datos y la tabla
		            exporter.importCSV(ClaseDBAdapter.TABLA1);
				//Informamos al usuario de que se ha finalizado la recuperación.
		        Toast toast2 =
		                Toast.makeText(AreasOpciones.this,
		                               "Restauración completada", Toast.LENGTH_SHORT);
		        
		        toast2.show();
					
				
			}
		});
        ayuda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The file that DownloadFile writes and showPdf opens.
				File pdfFile = new File(Environment.getExternalStorageDirectory() + "/areaspain/Manual.pdf"); 
				
				if(!pdfFile.exists()) {
					DownloadFile download = new DownloadFile();
					// Runs off the UI thread; showPdf is called from onPostExecute once the
					// transfer ends.
					download.execute("http://files.example/Manual_Areaspain_2_0.pdf");
					 
				} else {
					showPdf();
				}
				
					
			}
		});
            
	}//final de oncreate
public void showPdf()
{
	// The file that DownloadFile writes.
	File file = new File(Environment.getExternalStorageDirectory()+"/areaspain/Manual.pdf");
	 
	PackageManager packageManager = getPackageManager();
	Intent testIntent = new Intent(Intent.ACTION_VIEW);
	testIntent.setType("application/pdf");
	// Without a PDF viewer installed there is nothing to open the manual with.
	if (packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
		Toast.makeText(this, "No hay ninguna aplicación para ver PDF", Toast.LENGTH_LONG).show();
		return;
	}
	Intent intent = new Intent();
	intent.setAction(Intent.ACTION_VIEW);
	Uri uri = Uri.fromFile(file);
	intent.setDataAndType(uri, "application/pdf");
	 startActivity(intent);
}
/**
 * Downloads the manual into external storage while the shared progress dialog shows the percentage
 * done.
 */
private class DownloadFile extends AsyncTask<String, Integer, String>
{
	@Override
	 protected void onPreExecute() {
     	super.onPreExecute();
         mProgressDialog.show();
     } 

	@Override
	protected String doInBackground(String... sUrl) {
		 
        try {
            URL url = new URL(sUrl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
           int fileLength = connection.getContentLength();
  
            // download the file
            InputStream input = new BufferedInputStream(url.openStream());
            // The areaspain folder is not created here; if it does not exist, opening the stream
            // fails and the download ends with its error.
            OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+"/areaspain/Manual.pdf");
             
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // without a length from the server there is no percentage to show
                if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
 
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
        	return e.toString();
        }
		return null;
    }
    

	 protected void onProgressUpdate(Integer... progress) {
    	 super.onProgressUpdate(progress);
          // setting progress percentage
          mProgressDialog.setProgress(progress[0]);
     }
    
    @Override
    protected void onPostExecute(String result){
    	
    	mProgressDialog.dismiss();
    	// Only a finished download is shown; a failed one is told.
    	if (result == null) showPdf();
    	else Toast.makeText(AreasOpciones.this, "No se pudo descargar el manual", Toast.LENGTH_LONG).show();
    	
    	
    }
}
}
