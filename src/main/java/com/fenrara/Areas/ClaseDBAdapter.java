/*
 * Reads and writes the app's SQLite database through ClaseDBHelper, working on two tables,
 * misareas (TABLA1) and mispuntos (TABLA2). abrir must run before any query, insert or update,
 * because they all use the db field that it sets; cerrar closes the helper and clears db again,
 * and only the two delete methods reopen it on their own. The search methods build parameterised
 * or raw queries and return cursors already moved to their first row, so callers can read from
 * them at once. Inserts and updates take the target table name as an argument.
 */
package com.fenrara.Areas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class ClaseDBAdapter{
	public static final String TABLA1 = "misareas";
	public static final String TABLA2 = "mispuntos";
	public static final String KEY_ROWID = "_ID";
	public static final String KEY_NOMBRE = "Nombre";
	public static final String KEY_LOCALIDAD = "Localidad";
	public static final String KEY_PROVINCIA = "Provincia";
	public static final String KEY_REGION = "Region";
	public static final String KEY_LATITUD = "Latitud";
	public static final String KEY_LONGITUD = "Longitud";
	public static final String KEY_PLAZAS = "Plazas";
	public static final String KEY_SERVICIOS = "Servicios";
	public static final String KEY_INFO = "Info";
	public static final String KEY_VARIOS = "Varios";
	public static final String KEY_FOTO = "Foto";
	public static final String KEY_PAIS = "Pais";
	
	/**
	 * Column list used only by getCursor; the search methods pass null instead and so get every
	 * column in table order.
	 */
	private String[] columnas =
		 { 	KEY_ROWID, 
		        KEY_NOMBRE, 
		        KEY_LOCALIDAD,
		        KEY_PROVINCIA,
		        KEY_REGION,
		        KEY_LATITUD,
		        KEY_LONGITUD,
		        KEY_PLAZAS,
		        KEY_SERVICIOS,
		        KEY_INFO,
		        KEY_FOTO,
		        KEY_VARIOS,
		        KEY_PAIS};
	 
	private Context contexto;
	private SQLiteDatabase db;
	private ClaseDBHelper dbHelper;
	 
	public ClaseDBAdapter(Context contexto) {
	 this.contexto = contexto;
	}
	 
	/**
	 * Builds a new helper on every call; getWritableDatabase runs ClaseDBHelper.onCreate when the
	 * database file does not exist yet. It returns this, so a caller can write new
	 * ClaseDBAdapter(ctx).abrir().
	 */
	public ClaseDBAdapter abrir() throws SQLException {
	 dbHelper = new ClaseDBHelper(contexto);
	 db = dbHelper.getWritableDatabase();
		 
	 return this;
	}
	 
	public void cerrar() {
	 // Closes the database that abrir opened; the delete methods reopen it when needed.
	 this.dbHelper.close();
	 db = null;
	}
	 
	/**
	 * Distinct query over misareas with no filter and no ordering, so row order is whatever SQLite
	 * returns.
	 */
	public Cursor getCursor() throws SQLException {
	 Cursor c = db.query(true, TABLA1, columnas,
	 		null, null, null, null, null, null);
	 
	 return c;
	}
	
	//----------------------------------------------------------------- 
	public Cursor BuscaParametros(String pais, String provincia, String region) {
		 

		 
		 //Si estamos buscando en todas las provincias que muestre de todas
		 if (provincia.contentEquals("Todas") == false){
			 
		 //creación del cursor con la consulta
		 String where = "Pais=? AND Region=? AND Provincia=?";
			 // Argument order must match the placeholders: pais, then region, then provincia.
			 // provincia must not be null, since contentEquals is called on it above.
			 String[] whereArgs = new String[] {

					 pais,
					 region, 
					 provincia
					 	};

					 Cursor mCursor =
						 db.query(true, TABLA2, null, 
							 where, whereArgs, null, null,
							 	"Localidad ASC", null);
			 // moveToFirst leaves the cursor on the first row; with no matches it returns false
			 // and the cursor stays empty, so callers must check the count.
			 if (mCursor != null) {
				 mCursor.moveToFirst();
			 }
			 
			 return mCursor;
		 }
		 
		 else{
			   // "Todas" drops the province condition, so ("P", "Todas", "R") returns every
			   // mispuntos row with Pais P and Region R, ordered by Localidad.
			   String where = "Pais=? AND Region=?";
			   String[] whereArgs = new String[] {
			 			pais, 
			 			region,
			 					 		};
				 //creación del cursor con la consulta
				 Cursor mCursor =
					 db.query(true, TABLA2, null, 
						 where, whereArgs, null, null,
						 	"Localidad ASC", null);
			 if (mCursor != null) {
				 mCursor.moveToFirst();
			 }
			 
			 return mCursor;			 
		 }
		 
		}
	//------------------------------------------------------------------
	public Cursor BuscaParametrosarea(String pais, String provincia, String region) {
		 

		 
		 //Si estamos buscando en todas las provincias que muestre de todas
		 if (provincia.contentEquals("Todas") == false){
			 
		 //creación del cursor con la consulta
		 String where = "Pais=? AND Region=? AND Provincia=?";
			 // Same filter as BuscaParametros, but run on misareas.
			 String[] whereArgs = new String[] {

					 pais,
					 region, 
					 provincia
					 	};

					 Cursor mCursor =
						 db.query(true, TABLA1, null, 
							 where, whereArgs, null, null,
							 	"Localidad ASC", null);
			 if (mCursor != null) {
				 mCursor.moveToFirst();
			 }
			 
			 return mCursor;
		 }
		 
		 else{
			   String where = "Pais=? AND Region=?";
			   String[] whereArgs = new String[] {
			 			pais, 
			 			region,
			 					 		};
				 //creación del cursor con la consulta
				 Cursor mCursor =
					 db.query(true, TABLA1, null, 
						 where, whereArgs, null, null,
						 	"Localidad ASC", null);
			 if (mCursor != null) {
				 mCursor.moveToFirst();
			 }
			 
			 return mCursor;			 
		 }
		 
		}
	


	//Realizamos la búsqueda textual de puntos, dependiendo de lo que ponga en el buscador
	public Cursor BuscaTextual(String texto) {
		// Each argument becomes %texto%, so texto "mar" matches any row whose Nombre, Localidad or
		// Provincia contains "mar"; SQLite LIKE ignores ASCII case, and a % or _ in texto acts as
		// a wildcard.
		String where = "Nombre LIKE ? OR Localidad LIKE ? OR Provincia LIKE ?";
		 //añadimos los "%" para que busque todos los textos en los que aparezca
		 String[] whereArgs2 = new String[] {
					'%'+texto+'%',
					'%'+texto+'%',
					'%'+texto+'%'
								};
			 //creación del cursor con la consulta
			 Cursor mCursor =
				 db.query(true, TABLA2, null, 
						 where, whereArgs2, null, null,
						 	"Localidad ASC", null);
				if (mCursor != null) {
					 mCursor.moveToFirst();
				 }
			 
			 return mCursor;		
	}
	//----------------------------------------------------------------
	public Cursor BuscaTextualarea(String texto) {
		// Same text search as BuscaTextual, run on misareas.
		String where = "Nombre LIKE ? OR Localidad LIKE ? OR Provincia LIKE ?";
		 //añadimos los "%" para que busque todos los textos en los que aparezca
		 String[] whereArgs2 = new String[] {
					'%'+texto+'%',
					'%'+texto+'%',
					'%'+texto+'%'
								};
			 //creación del cursor con la consulta
			 Cursor mCursor =
				 db.query(true, TABLA1, null, 
						 where, whereArgs2, null, null,
						 	"Localidad ASC", null);
				if (mCursor != null) {
					 mCursor.moveToFirst();
				 }
			 
			 return mCursor;		
	}
	//------------------------
	public Cursor BuscaCoordenadas(Double lat,Double lng, String tabla) {
		 
		// Half-width in degrees of the search box; for lat 40.0 and lng -3.0 it matches Latitud
		// 39.25 to 40.75 and Longitud -3.75 to -2.25. lat and lng must not be null, as they are
		// unboxed for the arithmetic.
		Double range;
		
		//indicamos el rango de diferencia de latitudes que deben tener para ser encontradas
		
		range = 0.75;
		 //creación del cursor con la consulta
		String sqlstring = "SELECT * FROM "+tabla+" WHERE Latitud BETWEEN '"+(lat-range)+"' AND '"+(lat+range)+"' AND Longitud BETWEEN '"+(lng-range)+"' AND '"+(lng+range)+"' ORDER BY Localidad";
		// tabla is concatenated into the SQL, so it must be a real table name such as TABLA1 or
		// TABLA2; the quoted bounds compare as numbers because both columns are declared float.
		Cursor mCursor = db.rawQuery(sqlstring, null);
		
		if (mCursor != null) {
			 mCursor.moveToFirst();
		 }
		 return mCursor;			 

		 
		}
	//---------------------------
	public Cursor BuscaPunto(String _ID) {
	  // _ID is the primary key in the tables ClaseDBHelper creates, so the cursor holds at most
	  // one row of mispuntos.
	  String where = "_ID=?";
	  String[] whereArgs = new String[] {
	 			_ID
	 								};
	 Cursor mCursor = db.query(true, TABLA2, null, 
	 				where, whereArgs,
	 				 null, null, null, null);
	 if (mCursor != null) {
		 mCursor.moveToFirst();
	 }
	 return mCursor;		
	}
	//---------------------------------------------
	public Cursor BuscaArea(String _ID) {
	  // Single-row lookup by _ID, as in BuscaPunto, but in misareas.
	  String where = "_ID=?";
	  String[] whereArgs = new String[] {
	 			_ID
	 								};
	 Cursor mCursor = db.query(true, TABLA1, null, 
	 				where, whereArgs,
	 				 null, null, null, null);
	 if (mCursor != null) {
		 mCursor.moveToFirst();
	 }
	 return mCursor;		
	}
	
	//-----------------------------------------------------------------
	 public boolean insertpunto(String Nombre, String Localidad, String Provincia, String Region, Double Latitud, Double Longitud, String Plazas,
				String Servicios, String Info, String Foto,String Varios, String Pais, String DATABASE_TABLE) {
		//creamos un registro en la base de datos.
	 ContentValues initialValues = new ContentValues();
	 // No _ID is put, so the autoincrement key picks one. insert returns the new row id, or -1 on
	 // failure, which becomes false here.
	 initialValues.put(KEY_NOMBRE, Nombre);
	 initialValues.put(KEY_LOCALIDAD, Localidad);
	 initialValues.put(KEY_PROVINCIA, Provincia);
	 initialValues.put(KEY_REGION, Region);
	 initialValues.put(KEY_LATITUD, Latitud);
	 initialValues.put(KEY_LONGITUD, Longitud);
	 initialValues.put(KEY_PLAZAS, Plazas);
	 initialValues.put(KEY_SERVICIOS, Servicios);
	 initialValues.put(KEY_INFO, Info);
	 initialValues.put(KEY_FOTO, Foto);
	 initialValues.put(KEY_VARIOS, Varios);
	 initialValues.put(KEY_PAIS, Pais);
	 
	 return db.insert(DATABASE_TABLE, null, initialValues) > 0;
	}
	//------------------------------------------------------------------
	 public int actualizapunto(String Nombre, String Localidad, String Provincia, String Region, Double Latitud, Double Longitud, String Plazas,
				String Servicios, String Info, String Foto, String Pais, String DATABASE_TABLE, String _ID) {
		//creamos un registro en la base de datos.
	 ContentValues initialValues = new ContentValues();
	 // Varios is not put, so an update leaves that column as it was.
	 initialValues.put(KEY_NOMBRE, Nombre);
	 initialValues.put(KEY_LOCALIDAD, Localidad);
	 initialValues.put(KEY_PROVINCIA, Provincia);
	 initialValues.put(KEY_REGION, Region);
	 initialValues.put(KEY_LATITUD, Latitud);
	 initialValues.put(KEY_LONGITUD, Longitud);
	 initialValues.put(KEY_PLAZAS, Plazas);
	 initialValues.put(KEY_SERVICIOS, Servicios);
	 initialValues.put(KEY_INFO, Info);
	 initialValues.put(KEY_FOTO, Foto);
	 initialValues.put(KEY_PAIS, Pais);
	

	 String where = "_ID=?";
	 String[] whereArgs = new String[] {
	 			String.valueOf(_ID)
	 								};
	 
	 // Returns the number of rows changed, which is 0 when no row has that _ID.
	 return db.update(DATABASE_TABLE, initialValues,
	 				where, whereArgs);
	}
	//--------------------------------------------------------------
		public boolean insertarea(String _ID, String Nombre, String Localidad, String Provincia, String Region, Double Latitud, Double Longitud, String Plazas,
				String Servicios, String Info, String Foto, String Pais, String DATABASE_TABLE) {
			//creamos un registro en la base de datos.
		 ContentValues initialValues = new ContentValues();
		 // The caller's _ID is stored instead of an autoincrement one; if a row already has that
		 // _ID, insert returns -1 and this method returns false. Varios is not set here, so it
		 // stays null.
		 initialValues.put(KEY_ROWID, _ID);
		 initialValues.put(KEY_NOMBRE, Nombre);
		 initialValues.put(KEY_LOCALIDAD, Localidad);
		 initialValues.put(KEY_PROVINCIA, Provincia);
		 initialValues.put(KEY_REGION, Region);
		 initialValues.put(KEY_LATITUD, Latitud);
		 initialValues.put(KEY_LONGITUD, Longitud);
		 initialValues.put(KEY_PLAZAS, Plazas);
		 initialValues.put(KEY_SERVICIOS, Servicios);
		 initialValues.put(KEY_INFO, Info);
		 initialValues.put(KEY_FOTO, Foto);
		 initialValues.put(KEY_PAIS, Pais);
		 
		 return db.insert(DATABASE_TABLE, null, initialValues) > 0;
		}
		//--------------------------------------------------------------
		public int borraarea(String _ID) {
			// db is null before abrir and after cerrar; reopening here lets a delete work in
			// either state. Returns the number of rows deleted, 0 or 1 for a primary key.
			if (db == null){ //En el caso de que la base de datos este cerada la abrimos
				this.abrir();
			}
		 return db.delete(TABLA1, KEY_ROWID + "=?", new String[] { String.valueOf(_ID) });
		}
		//-------------------------------------------------------------------------------
		public int borrapunto(String _ID) {
			// Same reopen-then-delete as borraarea, on mispuntos.
			if (db == null){ //En el caso de que la base de datos este cerada la abrimos
				this.abrir();
			}
		 return db.delete(TABLA2, KEY_ROWID + "=?", new String[] { String.valueOf(_ID) });
		}

		//Sirve para comprobar si la base de datos se encuentra en disco

		public boolean checkDataBase(String base) {

		    // base must be a full file path. If the read-only open throws SQLiteException, checkDB
		    // stays null and the method returns false; otherwise the handle is closed at once and
		    // true is returned.
		    SQLiteDatabase checkDB = null;

		    try {

		        checkDB = SQLiteDatabase.openDatabase(base, null,

		                    SQLiteDatabase.OPEN_READONLY);

		        checkDB.close();

		    } catch (SQLiteException e) {

		        // database don't exist yet.

		    }

		    return checkDB != null;

		}
		
}
