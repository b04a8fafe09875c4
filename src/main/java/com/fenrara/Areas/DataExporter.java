package com.fenrara.Areas;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Copies, restores, exports and imports the database it is open on, in the areaspain folder on
 * external storage. The CSV files have a header line of column names and a line a row; a null
 * value is an empty field and any text is quoted.
 */
public class DataExporter {
	private static final String CSV_ANTIGUO = "version_antigua.csv";
	private SQLiteDatabase db;

	public DataExporter(SQLiteDatabase db) {
		this.db = db;
	}

	private File carpeta() {
		File carpeta = new File(Environment.getExternalStorageDirectory(), "areaspain");
		if (!carpeta.exists()) carpeta.mkdirs();
		return carpeta;
	}

	//La copia lleva el nombre del fichero de la base de datos
	private File copia() {
		return new File(carpeta(), new File(db.getPath()).getName());
	}

	//Copia de la base de datos, con lo escrito hasta ahora
	public void backup() throws IOException {
		File copia = copia();
		if (copia.exists() && !copia.delete()) throw new IOException("No se puede reemplazar " + copia);
		db.execSQL("VACUUM INTO ?", new Object[] { copia.getPath() });
	}

	//Las filas de misareas y mispuntos de la última copia reemplazan a las actuales
	public void restore() throws IOException {
		File copia = copia();
		if (!copia.exists()) throw new FileNotFoundException(copia.getPath());
		SQLiteDatabase origen = SQLiteDatabase.openDatabase(copia.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		db.beginTransaction();
		try {
			for (String tabla : new String[] { ClaseDBAdapter.TABLA1, ClaseDBAdapter.TABLA2 }) {
				db.delete(tabla, null, null);
				Cursor cursor = origen.query(tabla, null, null, null, null, null, null);
				while (cursor.moveToNext()) {
					ContentValues fila = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, fila);
					db.insert(tabla, null, fila);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			origen.close();
		}
	}

	public void exportCSV(String tabla) throws IOException {
		escribeCSV(tabla, new File(carpeta(), tabla + ".csv"));
	}

	//Sin fichero no cambia nada
	public void importCSV(String tabla) {
		try {
			leeCSV(new File(carpeta(), tabla + ".csv"), tabla);
		} catch (IOException e) {
			Log.e("DataExporter", "No se pudo importar " + tabla + ": " + e);
		}
	}

	public void backupoldversion() throws IOException {
		backup();
	}

	public void exportoldCSV(String tabla) throws IOException {
		escribeCSV(tabla, new File(carpeta(), CSV_ANTIGUO));
	}

	public void importoldCSV(String tabla) throws IOException {
		leeCSV(new File(carpeta(), CSV_ANTIGUO), tabla);
	}

	private void escribeCSV(String tabla, File fichero) throws IOException {
		Cursor cursor = db.query(tabla, null, null, null, null, null, null);
		Writer salida = new OutputStreamWriter(new FileOutputStream(fichero), "UTF-8");
		try {
			String[] columnas = cursor.getColumnNames();
			salida.write(linea(Arrays.asList(columnas)));
			while (cursor.moveToNext()) {
				List<String> valores = new ArrayList<String>();
				for (int i = 0; i < columnas.length; i++) valores.add(cursor.getString(i));
				salida.write(linea(valores));
			}
		} finally {
			salida.close();
			cursor.close();
		}
	}

	private static String linea(List<String> valores) {
		StringBuilder linea = new StringBuilder();
		for (String valor : valores) {
			if (linea.length() > 0) linea.append(',');
			if (valor != null) linea.append('"').append(valor.replace("\"", "\"\"")).append('"');
		}
		return linea.append('\n').toString();
	}

	//Cada fila entra en la tabla reemplazando la que tenga su mismo _ID; solo las columnas que la tabla tiene
	private void leeCSV(File fichero, String tabla) throws IOException {
		Cursor vacio = db.query(tabla, null, null, null, null, null, null, "0");
		List<String> propias = Arrays.asList(vacio.getColumnNames());
		vacio.close();
		BufferedReader entrada = new BufferedReader(new InputStreamReader(new FileInputStream(fichero), "UTF-8"));
		try {
			List<String> columnas = campos(entrada);
			List<String> valores;
			db.beginTransaction();
			try {
				while ((valores = campos(entrada)) != null) {
					ContentValues fila = new ContentValues();
					for (int i = 0; i < columnas.size() && i < valores.size(); i++) {
						if (propias.contains(columnas.get(i))) fila.put(columnas.get(i), valores.get(i));
					}
					db.insertWithOnConflict(tabla, null, fila, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			entrada.close();
		}
	}

	//Lee un registro CSV, que puede ocupar varias líneas si un texto entre comillas las tiene
	private static List<String> campos(BufferedReader entrada) throws IOException {
		String linea = entrada.readLine();
		if (linea == null) return null;
		List<String> campos = new ArrayList<String>();
		StringBuilder campo = new StringBuilder();
		boolean comillas = false, presente = false;
		for (int i = 0; ; i++) {
			if (i == linea.length()) {
				if (!comillas) break;
				String siguiente = entrada.readLine();
				if (siguiente == null) break;
				campo.append('\n');
				linea = siguiente;
				i = -1;
				continue;
			}
			char c = linea.charAt(i);
			if (comillas) {
				if (c != '"') campo.append(c);
				else if (i + 1 < linea.length() && linea.charAt(i + 1) == '"') campo.append(linea.charAt(++i));
				else comillas = false;
			} else if (c == '"') {
				comillas = presente = true;
			} else if (c == ',') {
				campos.add(presente ? campo.toString() : null);
				campo.setLength(0);
				presente = false;
			} else {
				campo.append(c);
				presente = true;
			}
		}
		campos.add(presente ? campo.toString() : null);
		return campos;
	}
}
