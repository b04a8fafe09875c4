/*
 * Creates and opens the areas20.sqlite database for ClaseDBAdapter. On first creation it builds
 * three tables: mispuntos and misareas share one column layout, and aplicacion holds user data.
 */
package com.fenrara.Areas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ClaseDBHelper extends SQLiteOpenHelper
{
	private static String nombredb = "areas20.sqlite";
	private static SQLiteDatabase.CursorFactory factory = null;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which leaves the existing tables
	 * as they are.
	 */
	private static int version=4;
	/**
	 * misareas and mispuntos must keep the same columns, as ClaseDBAdapter writes to either by a
	 * table-name argument with one set of keys.
	 */
	private static final String DATABASE_CREATE =
			 "create table misareas (_ID integer primary key autoincrement, Nombre text, Localidad text, Provincia text, Region text, Latitud float, Longitud float, Plazas int, Servicios text,Info text, Foto text, Varios text, Pais text)";
	//----------------------------------------
	private static final String DATABASE_CREATE2 =
			 "create table mispuntos (_ID integer primary key autoincrement, Nombre text, Localidad text, Provincia text, Region text, Latitud float, Longitud float, Plazas int, Servicios text,Info text, Foto text, Varios text, Pais text)";
	//------------------------------------------
	private static final String DATABASE_CREATE3 =
			 "create table aplicacion (_ID integer primary key autoincrement, Usuario text, correo text, descargasdia integer)";
	

	 public ClaseDBHelper(Context contexto)
	 {
	 super(contexto, nombredb, factory, version);
	 }
	 @Override
	 public void onCreate(SQLiteDatabase db)
	 {
		 // Runs only when the database file does not exist yet.
		 Log.i(this.getClass().toString(), "Creando base de datos");
		 	 
		 //Si hemos copiado la base de datos, la podemos utilizar y no hace falta crearla por lo que podemos comentar la siguiente línea

		   db.execSQL(DATABASE_CREATE2);
		   Log.i(this.getClass().toString(), "Tabla mis puntos creada");
		   db.execSQL(DATABASE_CREATE);
		   Log.i(this.getClass().toString(), "Tabla mis areas creada");
		   db.execSQL(DATABASE_CREATE3);
		   Log.i(this.getClass().toString(), "Tabla usuario creada");

	 }
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int versionAnte,
	 	int versionNue)
	 {
	 
	 }
}
