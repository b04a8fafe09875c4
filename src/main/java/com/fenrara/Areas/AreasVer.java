/*
 * Shows the details of one area or point, loaded from one of three sources chosen by the "Base"
 * extra: the local point table when it is "mipunto", the local saved-areas table when it is
 * "misareas", and otherwise a remote server queried through JSONParser. onCreate reads the extras,
 * builds the server URL and starts GetAreaDetails. That task fills the text views and the three
 * photos, and it sets the shared fields latitud, longitud, region, Servicios and formato;
 * onPostExecute then builds the service icon row from Servicios. Button and menu handlers read
 * those shared fields later, so they depend on the load having run first. The menu depends on the
 * base and offers map views, comments, corrections, copying a server area into the local table
 * with its photos written to external storage, and deleting local entries.
 */
package com.fenrara.Areas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreasVer extends Activity {

	// Progress Dialog
	private ProgressDialog pDialog;

	// Creamos JSON parser object
	JSONParser jsonParser = new JSONParser();

	// url para obtener un area
	private String url_servidor;
	/**
	 * Set in onCreate to the server base plus "/verarea.php" and requested with GET, sending the
	 * Pais and _ID values as parameters.
	 */
	private String url_detalles_area;

	// valores para el resultado JSON
	private static final String TAG_AREAS = "area";
	/**
	 * These keys name the intent extras, the JSON fields of the server reply and the cursor
	 * columns of the local tables. The reply must carry success == 1 and an "area" array before
	 * any field is read.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_ID = "_ID";
	private static final String TAG_BASE = "Base";
	private static final String TAG_AREA = "Nombre";
	private static final String TAG_PAIS = "Pais";
	private static final String TAG_LOCALIDAD = "Localidad";
	private static final String TAG_LATITUD = "Latitud";
	private static final String TAG_LONGITUD = "Longitud";
	private static final String TAG_PROVINCIA = "Provincia";
	private static final String TAG_INFO = "Info";
	private static final String TAG_REGION = "Region";
	private static final String TAG_SERVICIOS = "Servicios";
	private static final String TAG_TIPO = "Tipo";

	// nombre directorio principal
	private String DATASUBDIRECTORY = "areaspain";

	/**
	 * Primary key of the shown entry, taken from the "_ID" extra. A server load replaces it with
	 * the id in the reply. Photos are stored as "<id>_<n>.jpg" with n from 1 to 3, both on the
	 * server and in local storage.
	 */
	private String id;
	/**
	 * Chooses the data source, the menu and whether saving is allowed. It is compared with
	 * "mipunto" and "misareas" exactly, and checked for containing "genbase".
	 */
	private String base;
	private String pais;
	private String tabla;

	/**
	 * Values read back from the views just before the entry is inserted into the local table.
	 */
	private String Nombre;
	private String localidad;
	private String Servicios;
	private String provincia;
	private String info;
	/**
	 * Decimal degrees set by the loader. The map buttons, the map menu items and the coordinate
	 * toggle all read them.
	 */
	private Double latitud;
	private Double longitud;
	private String region;
	/**
	 * For points, a file path relative to the data subdirectory on external storage. It is set to
	 * null before an insert.
	 */
	private String foto;
	/**
	 * "centesimal" after a load means decimal coordinates are on screen; each tap on the
	 * coordinates label swaps between this and "grados".
	 */
	private String formato;

	// int que indica id de actividad
	private static final int ACTIVITY_EDIT = 1;
	private int RowId;

	private TextView AreaNombre;
	private TextView AreaLocalidad;
	private TextView AreaProvincia;
	private TextView AreaLatitud;
	private TextView AreaLongitud;
	private TextView AreaInfo;
	private ImageView AreaFoto;
	private ImageView AreaFoto2;
	private ImageView AreaFoto3;

	// bitmap para guardar fotos del área
	private Bitmap imagen[];
	/**
	 * Holds the single row found by the local lookup for id.
	 */
	private Cursor cursor;

	// clase para trabajar con base de datos
	private ClaseDBAdapter dbadapter;

	/**
	 * Binds the views, reads the source selection from the extras, starts the loader and wires the
	 * three click listeners. The listeners are attached only when extras are present, so with no
	 * extras the screen stays unloaded and the buttons do nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areas_ver);

		AreaNombre = (TextView) findViewById(R.id.TextViewarea);
		AreaLocalidad = (TextView) findViewById(R.id.TextViewlocalidad);
		AreaProvincia = (TextView) findViewById(R.id.TextViewprovincia);
		AreaLatitud = (TextView) findViewById(R.id.TextViewlatitud);
		AreaLongitud = (TextView) findViewById(R.id.TextViewlongitud);
		AreaInfo = (TextView) findViewById(R.id.TextViewinfo);

		final ImageButton mapsButton = (ImageButton) findViewById(R.id.verbuttonmaps);
		final ImageButton auraButton = (ImageButton) findViewById(R.id.verbuttonaura);
		final TextView textcoordenadas = (TextView) findViewById(R.id.textView1);
		AreaFoto = (ImageView) findViewById(R.id.imageViewauto1);
		AreaFoto2 = (ImageView) findViewById(R.id.imageViewauto2);
		AreaFoto3 = (ImageView) findViewById(R.id.imageViewauto3);

		// The server base URL comes from the application object, ClaseAUX; the detail script and
		// the remote photo paths are both built on it.
		url_servidor = ((ClaseAUX) this.getApplication()).getserver();
		url_detalles_area = url_servidor + "/verarea.php";

		// Obtener datos mandados por la actividad anterior
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			// obtenemos valor id, pais, base de datos de donde procede
			// comprobamos si el valor de la key existe o no
			// si el bundle es null la key sera null
			id = extras.getString(TAG_ID);
			// Pais is sent only to the server; the local lookups use id alone.
			pais = extras.getString(TAG_PAIS);
			base = extras.getString(TAG_BASE);

			// clase para trabajar con la base de datos
			dbadapter = new ClaseDBAdapter(this);

			// lanzamos la tarea asincrona
			new GetAreaDetails().execute();

			// Evento de click sobre el botón para abrir la app de mapas
			mapsButton.setOnClickListener(new View.OnClickListener() {
				// Builds a navigation URI from the loaded coordinates as Double strings, so
				// latitud 40.5 and longitud -3.7 give "q=40.5,-3.7", and hands it to whichever app
				// handles ACTION_VIEW.
				public void onClick(View v) {
					String urlmapa = "google.navigation:q=" + latitud + ","
							+ longitud;
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(urlmapa));
					startActivity(intent);
				}
			});

			// boton para abrir app Aura
			auraButton.setOnClickListener(new View.OnClickListener() {
				// The link carries lon=longitude and lat=latitude. For example, latitud 40.5 and
				// longitud -3.7 give "...?lon=-3.7?lat=40.5".
				public void onClick(View v) {
					String lonjava = String.valueOf(longitud);
					String latjava = String.valueOf(latitud);

					String auralink = "http://com.sygic.aura/type=drive?lon="
							+ lonjava + "?lat=" + latjava;
					Intent intentaura = new Intent(Intent.ACTION_VIEW,
							Uri.parse(auralink));
					startActivity(intentaura);
				}
			});

			// evento para click sobre TextVie con informacion de coordenadas
			textcoordenadas.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// The first tap after a load shows degrees, minutes and seconds, and the next
					// tap goes back to decimals. Location.convert yields "D:M:S" text, and
					// formateacadena adds the hemisphere letter and the unit marks. Before a
					// load has set the coordinates, the tap does nothing.
					if (formato == null || latitud == null) {
						return;
					}
					if (formato.equals("centesimal")) {

						String latitudgrados = Location.convert(latitud,
								Location.FORMAT_SECONDS);
						String longitudgrados = Location.convert(longitud,
								Location.FORMAT_SECONDS);

						// llamada a la función para formatear
						latitudgrados = formateacadena(latitudgrados, 1);
						longitudgrados = formateacadena(longitudgrados, 2);

						AreaLatitud.setText(latitudgrados);
						AreaLongitud.setText(longitudgrados);

						formato = "grados";

					} else {

						// Locale.US forces a dot as the decimal separator, and five places are
						// kept, so 40.4 shows as "40.40000".
						AreaLatitud.setText(String.format(Locale.US, "%.5f",
								latitud));
						AreaLongitud.setText(String.format(Locale.US, "%.5f",
								longitud));
						formato = "centesimal";

					}

				}
			});

		}

	}

	/**
	 * Opens an HTTP connection to src and decodes the response body as a bitmap. On an IOException
	 * it returns null, and BitmapFactory also returns null for data that is not an image. The
	 * loader's callers swap in the default drawable when the result is null. It is static and does
	 * network I/O on whatever thread calls it.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			Log.e("src", src);
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			Log.e("Bitmap", "returned");
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Exception", e.getMessage());
			return null;
		}
	}

	/**
	 * Inflates one of three menus by base. Any base containing "genbase" gets the server-area
	 * menu, while the other two must match exactly. A base that matches none gets an empty menu,
	 * but the method still returns true.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		// establecemos como inflar el menu
		MenuInflater inflate = getMenuInflater();

		// dependiendo de base de datos, menu diferente
		if (base.contains("genbase")) {

			inflate.inflate(R.menu.menu_area, menu);

		} else if (base.contentEquals("misareas")) {

			inflate.inflate(R.menu.menu_misareas, menu);

		} else if (base.contentEquals("mipunto")) {

			inflate.inflate(R.menu.menu_mispuntos, menu);

		}

		return true;

	}

	/**
	 * Each base's menu has its own item ids, so the map and home actions appear three times with
	 * the same body. Always returns true, even for ids not handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;
		Intent i;
		Intent principal;
		AlertDialog.Builder dialogEliminar;

		switch (item.getItemId()) {

		// menu opciones base de datos genbase
		case R.id.item32:

			// VerMapa receives the coordinates as Double extras, along with the type "area".
			intent = new Intent(this, VerMapa.class);
			intent.putExtra(TAG_LATITUD, latitud);
			intent.putExtra(TAG_LONGITUD, longitud);
			intent.putExtra(TAG_TIPO, "area");
			startActivity(intent);
			break;

		case R.id.item33:

			// FLAG_ACTIVITY_CLEAR_TOP brings back an AreasMenu that is already in the task and
			// removes the activities above it; the EXIT flag is passed along for AreasMenu to
			// read.
			principal = new Intent(getApplicationContext(), AreasMenu.class);
			principal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			principal.putExtra("EXIT", true);
			startActivity(principal);
			break;

		case R.id.item36:

			// The menu appears for any base containing "genbase", but copying requires an exact
			// match, so other matching bases only get the refusal toast.
			if (base.contentEquals("genbase")) {

				// The entry is inserted into the local table tagged "misareas", using the id from
				// the server. foto is null for both photo arguments, because the pictures go to
				// files named by id instead.
				dbadapter.abrir();

				Nombre = AreaNombre.getText().toString();
				localidad = AreaLocalidad.getText().toString();
				provincia = AreaProvincia.getText().toString();
				info = AreaInfo.getText().toString();
				foto = null;

				// insertamos
				if (dbadapter.insertarea(id, Nombre, localidad, provincia,
						region, latitud, longitud, foto, Servicios, info,
						foto, pais, "misareas")) {

					Toast.makeText(getApplicationContext(),
							"Area creada con exito", Toast.LENGTH_LONG).show();

					// bitmap[] para guardar imagen
					imagen = new Bitmap[3];

					// convertimos a bitmap
					imagen[0] = ((BitmapDrawable) AreaFoto.getDrawable())
							.getBitmap();
					imagen[1] = ((BitmapDrawable) AreaFoto2.getDrawable())
							.getBitmap();
					imagen[2] = ((BitmapDrawable) AreaFoto3.getDrawable())
							.getBitmap();

					// guardarmos la imagen
					guardarImagen("test", imagen);

				} else {

					Toast.makeText(getApplicationContext(),
							"No se ha podido guardar el \u00e1rea",
							Toast.LENGTH_LONG).show();

				}

				// cerramos
				dbadapter.cerrar();

				finish();

			} else {

				Toast.makeText(getApplicationContext(),
						"No se puede volver a guardar el mismo \u00e1rea",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.item31:

			// Intent para la actividad ver comentarios
			i = new Intent(this, VerComentarios.class);
			i.putExtra(TAG_ID, id);
			startActivity(i);
			break;

		case R.id.item37:

			// Intent para insertar nuevo comentario
			Intent nuevocomentario = new Intent(this, NuevoComentario.class);
			Nombre = (String) AreaNombre.getText();

			// NuevoComentario and AreasCorrecciones take the country, id and name under the keys
			// PAISC, IDC and AREAC.
			nuevocomentario.putExtra("PAISC", pais);
			nuevocomentario.putExtra("IDC", id);
			nuevocomentario.putExtra("AREAC", Nombre);

			startActivity(nuevocomentario);
			break;

		case R.id.item34:

			// Intent a actividad correcciones
			Intent correcciones = new Intent(this, AreasCorrecciones.class);
			Nombre = (String) AreaNombre.getText();
			correcciones.putExtra("PAISC", pais);
			correcciones.putExtra("IDC", id);
			correcciones.putExtra("AREAC", Nombre);
			startActivity(correcciones);

			break;

		// menu opciones base de datos misareas
		case R.id.item1ma:

			intent = new Intent(this, VerMapa.class);
			intent.putExtra(TAG_LATITUD, latitud);
			intent.putExtra(TAG_LONGITUD, longitud);
			intent.putExtra(TAG_TIPO, "area");
			startActivity(intent);
			break;

		case R.id.item2ma:

			principal = new Intent(getApplicationContext(), AreasMenu.class);
			principal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			principal.putExtra("EXIT", true);
			startActivity(principal);
			break;

		case R.id.item3ma:

			// The dialog cannot be dismissed by the back key; only OK deletes. The loader opened
			// the adapter for this base, and the delete runs on that open adapter.
			dialogEliminar = new AlertDialog.Builder(this);
			dialogEliminar.setTitle(getResources().getString(
					R.string.area_eliminar_titulo));
			dialogEliminar.setMessage(getResources().getString(
					R.string.area_eliminar_mensaje));
			dialogEliminar.setCancelable(false);

			// evento OK
			dialogEliminar.setPositiveButton(getResources().getString(
					android.R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int boton) {

					dbadapter.borraarea(id);

					Toast.makeText(AreasVer.this,
							R.string.areas_eliminar_confirmacion,
							Toast.LENGTH_SHORT).show();
					// RESULT_OK tells a caller that started this screen for a result that the
					// entry is gone.
					setResult(RESULT_OK);
					finish();
				}
			});

			// negative boton
			dialogEliminar
					.setNegativeButton(android.R.string.no, null);
			dialogEliminar.show();
			break;

		// menu opciones base de datos mipunto
		case R.id.item1mp:

			intent = new Intent(this, VerMapa.class);
			intent.putExtra(TAG_LATITUD, latitud);
			intent.putExtra(TAG_LONGITUD, longitud);
			intent.putExtra(TAG_TIPO, "area");
			startActivity(intent);
			break;

		case R.id.item2mp:

			principal = new Intent(getApplicationContext(), AreasMenu.class);
			principal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			principal.putExtra("EXIT", true);
			startActivity(principal);
			break;

		case R.id.item4mp:

			// Same confirmation flow as the area delete, but it removes a point through
			// borrapunto.
			dialogEliminar = new AlertDialog.Builder(this);
			dialogEliminar.setTitle(getResources().getString(
					R.string.punto_eliminar_titulo));
			dialogEliminar.setMessage(getResources().getString(
					R.string.punto_eliminar_mensaje));
			dialogEliminar.setCancelable(false);

			// evento OK
			dialogEliminar.setPositiveButton(getResources().getString(
					android.R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int boton) {

					dbadapter.borrapunto(id);

					Toast.makeText(AreasVer.this,
							R.string.punto_eliminar_confirmacion,
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			});

			// negative boton
			dialogEliminar
					.setNegativeButton(android.R.string.no, null);
			dialogEliminar.show();
			break;

		case R.id.item5mp:

			// Opens the editor for this point, passing only its id.
			intent = new Intent(this, AreasEdit.class);
			intent.putExtra(TAG_ID, id);
			startActivity(intent);
			break;

		}

		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Only a local load leaves a cursor and the database open.
		if (cursor != null) {
			cursor.close();
			dbadapter.cerrar();
		}
	}

	/**
	 * Turns Location.convert text "D:M:S" into a labelled form. tipo 1 picks N or S and tipo 2
	 * picks E or W from a leading minus, which is then dropped; any other tipo leaves the degrees
	 * bare. For example, tipo 1 with "-33:51:54.36" gives S 33 º 51' 54.36" followed by a double
	 * quote. Input with fewer than three colon-separated parts makes nextToken throw
	 * NoSuchElementException.
	 */
	private String formateacadena(String cadena, int tipo) {

		String signo;
		String grados;
		String minutos;
		String segundostmp;
		String segundos;

		StringTokenizer tokens = new StringTokenizer(cadena, ":");
		grados = tokens.nextToken();
		minutos = tokens.nextToken();
		segundostmp = tokens.nextToken();

		// The seconds are cut at the first comma, so "54,36" becomes "54", while "54.36" passes
		// whole.
		StringTokenizer tokens2 = new StringTokenizer(segundostmp, ",");
		segundos = tokens2.nextToken();

		/* Comprobamos si es negativo, en funcion del valor, formateamos la cadena */
		char valornegativo;
		// Decided from the first character of the text, so a value like "-0:30:0" still counts as
		// south or west.
		valornegativo = grados.charAt(0);

		if (tipo == 1) {

			if (valornegativo == '-') {

				signo = "S";
				grados = grados.substring(1, grados.length());
				grados = signo + " " + grados + " " + "\u00BA" + " ";

			} else {

				signo = "N";
				grados = signo + " " + grados + " " + "\u00BA" + " ";

			}

		}

		if (tipo == 2) {

			if (valornegativo == '-') {

				signo = "W";
				grados = grados.substring(1, grados.length());
				grados = signo + " " + grados + " " + "\u00BA" + " ";

			} else {

				signo = "E";
				grados = signo + " " + grados + " " + "\u00BA" + " ";

			}

		}

		cadena = grados + minutos + "'" + " " + segundos + '"';

		return cadena;

	}

	/**
	 * Writes the first three bitmaps as JPEG at quality 40 to <external
	 * storage>/areaspain/fotosareas/<id>_<n>.jpg, with n from 1 to 3, creating the folder if
	 * needed. The names come from the id field, not from nombre. The array must hold three
	 * non-null bitmaps. Any exception ends the loop, later photos are not written and a toast
	 * says so. It returns null in every case.
	 */
	private String guardarImagen(String nombre, Bitmap imagenes[]) {

		int i;

		File sd = Environment.getExternalStorageDirectory();
		File dest = new File(sd, "/areaspain" + "/fotosareas");

		if (!dest.exists()) {

			dest.mkdirs();
		}

		try {

			for (i = 0; i < 3; i++) {

				// Checked before each photo; when storage is not writable, nothing is written and
				// no error is raised.
				if (sd.canWrite()) {

					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// The photo is compressed fully into memory first, so the file is opened only
					// once the bytes are ready.
					imagenes[i].compress(Bitmap.CompressFormat.JPEG, 40, bytes);

					// le indicamos como se llama y donde esta
					File f = new File(dest + File.separator + id + "_" + (i + 1)
							+ ".jpg");

					// creamos el file si no existe
					f.createNewFile();

					// almacenamos el bitmap en el file
					FileOutputStream fo = new FileOutputStream(f);

					// le pasamos el bitmap comprimido en forma de bytes
					try {
						fo.write(bytes.toByteArray());
					} finally {
						fo.close();
					}

				}

			}

		} catch (Exception e) {

			Toast.makeText(getApplicationContext(),
					"No se han podido guardar las fotos", Toast.LENGTH_LONG).show();
		}

		return null;
	}

	/**
	 * Turns each character of Servicios into an icon appended to the iconoservicios row. Most
	 * letters load the drawable of the same name, "P" loads euro1 and "k" loads euro2, and any
	 * other character is skipped. For example, "abP" gives three icons: a, b and euro1. Only the
	 * "a" icon gets the FIT_XY scaling. Icons are added to whatever the row already holds.
	 */
	private void llenagallery() {

		int i;

		LinearLayout iconos = (LinearLayout) findViewById(R.id.iconoservicios);

		// Servicios must be non-null here; onPostExecute checks this before calling.
		for (i = 0; i < Servicios.length(); i++) {

			String valor = Character.toString(Servicios.charAt(i));

			ImageView imageview = new ImageView(this);

			if (valor.equals("a")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("a", "drawable",
								getPackageName())));
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				iconos.addView(imageview);

			}

			else if (valor.equals("b")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("b", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("c")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("c", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("d")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("d", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("e")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("e", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("f")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("f", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			} else if (valor.equals("g")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("g", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("i")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("i", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			} else if (valor.equals("j")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("j", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("l")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("l", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("m")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("m", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("n")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("n", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("o")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("o", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("p")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("p", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("r")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("r", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("s")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("s", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("t")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("t", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("u")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("u", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("v")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("v", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("w")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("w", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("y")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("y", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("z")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("z", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("P")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("euro1", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

			else if (valor.equals("k")) {

				imageview.setImageDrawable(getResources().getDrawable(
						getResources().getIdentifier("euro2", "drawable",
								getPackageName())));
				iconos.addView(imageview);

			}

		}

	}

	/**
	 * Fills the screen from the source selected by base. control becomes false when a local lookup
	 * finds no row.
	 */
	class GetAreaDetails extends AsyncTask<String, String, String> {

		/**
		 * Starts true and is set false only by the two local branches.
		 */
		boolean control = true;

		/**
		 * Shows a progress dialog that the user can cancel; onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AreasVer.this);
			pDialog.setMessage("Cargando \u00e1reas. Un momento...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();

		}

		/**
		 * The server request and the photo downloads run here, off the UI thread; the views are
		 * then set inside the Runnable posted to the UI thread through runOnUiThread.
		 */
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// These parameters are used only by the server request, for any base but the two local ones.
			params.add(new BasicNameValuePair(TAG_PAIS, pais));
			params.add(new BasicNameValuePair(TAG_ID, id));
			final JSONObject json = base.contentEquals("mipunto") || base.contentEquals("misareas") ? null
					: jsonParser.makeHttpRequest(url_detalles_area, "GET", params);

			// obtenemos la url del servidor remoto donde se encuentra las fotos de area
			final Bitmap[] fotos = new Bitmap[3];
			if (json != null && json.optInt(TAG_SUCCESS) == 1) {
				for (int n = 0; n < 3; n++) {
					fotos[n] = getBitmapFromURL(url_servidor + "/graficos/fotosareas/" + id + "_" + (n + 1) + ".jpg");
				}
			}

			runOnUiThread(new Runnable() {

				public void run() {

					int success;

					try {

						// no enviamos peticion al servidor remoto
						if (base.contentEquals("mipunto")) {

							// abrimos base de datos
							dbadapter.abrir();

							// obtenemos el cursor con los valores, vamos a
							// buscar
							// por
							// la llave primaria id
							cursor = dbadapter.BuscaPunto(id);

							// moveToFirst already fails on an empty cursor, so the count test and
							// the inner moveToFirst add nothing. When no row is found, the views
							// keep their layout defaults and Servicios stays null.
							if (cursor.moveToFirst() && !(cursor.getCount() == 0)) {

								// cogemos info del cursor y
								// referenciamos
								// con su columna correspondinente

								if (cursor.moveToFirst()) {

									AreaNombre.setText(cursor.getString(cursor.getColumnIndex(TAG_AREA)));
									AreaLocalidad.setText(cursor.getString(cursor.getColumnIndex(TAG_LOCALIDAD)));
									AreaProvincia.setText(cursor.getString(cursor.getColumnIndex(TAG_PROVINCIA)));
									latitud = cursor.getDouble(cursor.getColumnIndex(TAG_LATITUD));
									longitud = cursor.getDouble(cursor.getColumnIndex(TAG_LONGITUD));
									AreaLatitud.setText(String.format(Locale.US, "%.5f", latitud));
									AreaLongitud.setText(String.format(Locale.US, "%.5f", longitud));
									String infoaux = cursor.getString(cursor.getColumnIndex(TAG_INFO));
									foto = cursor.getString(cursor.getColumnIndex("Foto"));

									// realizamos el bimap con la foto
									Bitmap imagen = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + DATASUBDIRECTORY + "/" + foto);

									// mostramos por pantalla
									AreaFoto.setImageBitmap(imagen);

									region = cursor.getString(cursor.getColumnIndex("Region"));

									// The stored text "null" is treated as missing info, compared
									// literally.
									if (infoaux.equals("null")) {

										infoaux = "No hay mas informaci\u00f3n";

									}

									AreaInfo.setText(infoaux);

									formato = "centesimal";

									Servicios = cursor.getString(cursor.getColumnIndex(TAG_SERVICIOS));

								}

							} else {

								control = false;
							}

						} else if (base.contentEquals("misareas")) {

							// abrimos base de datos
							dbadapter.abrir();

							// obtenemos el cursor con los valores, vamos a
							// buscar
							// por
							// la llave primaria id
							cursor = dbadapter.BuscaArea(id);

							if (cursor.moveToFirst() && !(cursor.getCount() == 0)) {

								// cogemos info del cursor y
								// referenciamos
								// con su columna correspondinente

								if (cursor.moveToFirst()) {

									AreaNombre.setText(cursor.getString(cursor.getColumnIndex(TAG_AREA)));
									AreaLocalidad.setText(cursor.getString(cursor.getColumnIndex(TAG_LOCALIDAD)));
									AreaProvincia.setText(cursor.getString(cursor.getColumnIndex(TAG_PROVINCIA)));
									latitud = cursor.getDouble(cursor.getColumnIndex(TAG_LATITUD));
									longitud = cursor.getDouble(cursor.getColumnIndex(TAG_LONGITUD));
									AreaLatitud.setText(String.format(Locale.US, "%.5f", latitud));
									AreaLongitud.setText(String.format(Locale.US, "%.5f", longitud));
									String infoaux = cursor.getString(cursor.getColumnIndex(TAG_INFO));
									foto = cursor.getString(cursor.getColumnIndex("Foto"));

									// imagen por defecto si no hay foto guardada
									Bitmap bfoto = null;
									// This default is shown in place of each of the three photos
									// that has no file.
									bfoto = BitmapFactory.decodeResource(getResources(), R.drawable.areaspain);

									// comprobamos para mostrar
									// alternativa en el imageview
									String path = Environment.getExternalStorageDirectory().getPath();

									// realizamos el bimap con la foto
									Bitmap imagen = BitmapFactory.decodeFile(path + "/" + DATASUBDIRECTORY + "/fotosareas/" + id + "_1.jpg");
									Bitmap imagen2 = BitmapFactory.decodeFile(path + "/" + DATASUBDIRECTORY + "/fotosareas/" + id + "_2.jpg");
									Bitmap imagen3 = BitmapFactory.decodeFile(path + "/" + DATASUBDIRECTORY + "/fotosareas/" + id + "_3.jpg");

									// mostramos por pantalla
									if (imagen != null) {

										AreaFoto.setImageBitmap(imagen);

									} else {

										AreaFoto.setImageBitmap(bfoto);

									}

									if (imagen2 != null) {

										AreaFoto2.setImageBitmap(imagen2);

									} else {

										AreaFoto2.setImageBitmap(bfoto);

									}

									if (imagen3 != null) {

										AreaFoto3.setImageBitmap(imagen3);

									} else {

										AreaFoto3.setImageBitmap(bfoto);

									}

									// mostramos por pantalla
									if (infoaux.equals("null")) {

										infoaux = "No hay mas informaci\u00f3n";

									}

									AreaInfo.setText(infoaux);

									formato = "centesimal";

									Servicios = cursor.getString(cursor.getColumnIndex(TAG_SERVICIOS));

								}

							} else {

								control = false;
							}

						} else {

							// Any base other than the two local ones goes to the server. A success
							// value other than 1 leaves the views as they are. A JSONException
							// stops the filling at the failing key and keeps whatever was already
							// set.

							// check your log for json response
							Log.d("Single area Details", json.toString());

							// json success tag
							success = json.getInt(TAG_SUCCESS);
							if (success == 1) {

								// successfully received area details
								JSONArray areasObj = json.getJSONArray(TAG_AREAS); // JSON
																					// Array

								// get first area object from JSON Array
								JSONObject area = areasObj.getJSONObject(0);

								// cogemos datos
								id = area.getString(TAG_ID);
								AreaNombre.setText(area.getString(TAG_AREA));
								AreaLocalidad.setText(area.getString(TAG_LOCALIDAD));
								AreaProvincia.setText(area.getString(TAG_PROVINCIA));
								// These show the reply's raw text, not the five-decimal form.
								// formato is still "centesimal", so the first tap switches to
								// degrees.
								AreaLatitud.setText(area.getString(TAG_LATITUD));
								AreaLongitud.setText(area.getString(TAG_LONGITUD));
								String infoaux = area.getString(TAG_INFO);

								// comprobamos
								if (infoaux.equals("null")) {

									infoaux = "No hay mas informaci\u00f3n";
								}

								// mostramos la informacion
								AreaInfo.setText(infoaux);

								formato = "centesimal";

								// getDouble also accepts numbers sent as strings, so the fields
								// for the map buttons are set either way.
								latitud = area.getDouble(TAG_LATITUD);
								longitud = area.getDouble(TAG_LONGITUD);

								region = area.getString(TAG_REGION);

								// imagen por defecto si no hay foto en el servidor
								Bitmap imagen1 = null;
								imagen1 = BitmapFactory.decodeResource(getResources(), R.drawable.areaspain);

								// obtenemos los servicios de cada area
								Servicios = area.getString(TAG_SERVICIOS);

								// las fotos de area descargadas
								Bitmap imagen4 = fotos[0];
								Bitmap imagen5 = fotos[1];
								Bitmap imagen6 = fotos[2];

								// mostramos por pantalla
								if (imagen4 != null) {

									AreaFoto.setImageBitmap(imagen4);

								} else {

									AreaFoto.setImageBitmap(imagen1);

								}

								if (imagen5 != null) {

									AreaFoto2.setImageBitmap(imagen5);

								} else {

									AreaFoto2.setImageBitmap(imagen1);

								}

								if (imagen6 != null) {

									AreaFoto3.setImageBitmap(imagen6);

								} else {

									AreaFoto3.setImageBitmap(imagen1);

								}

							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 */
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once got all details
			pDialog.dismiss();

			// Servicios stays null when the load found nothing, and then no icons are built.
			if (Servicios != null) {

				llenagallery();

			}

		}

	}

}
