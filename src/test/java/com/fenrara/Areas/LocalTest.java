/*
 * Exercises the screens over the local tables misareas and mispuntos: lists by province, text and
 * coordinates, the detail view with photos, and deletion behind a confirm dialog. It also covers
 * creating and editing a point, including validation, GPS and photos from the camera or the
 * gallery, and the backup copy written on save. Before each test datos inserts one area with _ID
 * "50" and one point that the tests open as _ID "1". Galeria answers the gallery pick with a
 * content Uri that has no file path.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalTest extends PruebaApp {
    /**
     * Opened in datos and used both to seed rows and to read them back after the screens act.
     */
    private ClaseDBAdapter db;

    @Before
    public void datos() {
        db = new ClaseDBAdapter(RuntimeEnvironment.getApplication()).abrir();
        db.insertarea("50", "Mi área", "Laredo", "Cantabria", "Cantabria", 43.41, -3.41, null, "ab", "Playa", null, "España", "misareas");
        // foto01.jpg is the point's stored photo, which detalleDeMiAreaYDeMiPunto writes and
        // editaMiPunto expects to survive an edit.
        db.insertpunto("Mi punto", "Jaca", "Huesca", "Aragon", 42.57, -0.55, null, null, "null", "foto01.jpg", null, "España", "mispuntos");
    }

    /**
     * Writes a PNG that is ancho wide and ancho / 2 high, even when the name ends in .jpg. For
     * example 800 gives 800 × 400. Missing parent folders are created first.
     */
    static void imagen(File fichero, int ancho) throws IOException {
        fichero.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            Bitmap.createBitmap(ancho, ancho / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }

    /**
     * Reads the width of the bitmap an ImageView shows; a view holding no BitmapDrawable makes the
     * cast throw.
     */
    private static int ancho(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void listaDeMisAreasYMisPuntos() {
        // Each row holds base, region, province, a text fragment, latitude and longitude. The
        // fragments "lared" and "jac" are partial and lowercase, and 43.4 / -3.4 are rounded from
        // 43.41 / -3.41, yet each search must still find the one row.
        for (String[] base : new String[][] {{"misareas", "Cantabria", "Cantabria", "lared", "43.4", "-3.4"},
                {"mipunto", "Aragon", "Huesca", "jac", "42.6", "-0.5"}}) {
            assertEquals(1, filas(abre(AreasList.class, extras("Tipo", "Provincias", "Base", base[0],
                    "Pais", "España", "Region", base[1], "Provincia", "Todas"))));
            assertEquals(1, filas(abre(AreasList.class, extras("Tipo", "Provincias", "Base", base[0],
                    "Pais", "España", "Region", base[1], "Provincia", base[2]))));
            assertEquals(1, filas(abre(AreasList.class, extras("Tipo", "Textual", "Base", base[0], "Buscarpor", base[3]))));
            assertEquals(1, filas(abre(AreasList.class, extras("Tipo", "Coordenadas", "Base", base[0],
                    "Latitud", base[4], "Longitud", base[5]))));
            // 28.1, -15.4 lies far from both rows, so the list shows its toast and closes.
            AreasList nada = abre(AreasList.class, extras("Tipo", "Coordenadas", "Base", base[0], "Latitud", "28.1", "Longitud", "-15.4"));
            assertEquals("No existen areas en esa zona", ultimoToast());
            assertTrue(nada.isFinishing());
        }
    }

    @Test
    public void detalleDeMiAreaYDeMiPunto() throws IOException {
        // The photos live under areaspain on external storage: the area's as fotosareas/50_2.jpg
        // (40 wide), the point's as foto01.jpg (50 wide).
        File carpeta = new File(Environment.getExternalStorageDirectory(), "areaspain");
        imagen(new File(carpeta, "fotosareas/50_2.jpg"), 40);
        imagen(new File(carpeta, "foto01.jpg"), 50);
        AreasVer area = abre(AreasVer.class, extras("_ID", "50", "Base", "misareas"));
        assertEquals("Mi área", texto(area, R.id.TextViewarea));
        // Latitude is shown with five decimals, so 43.41 reads "43.41000".
        assertEquals("43.41000", texto(area, R.id.TextViewlatitud));
        assertEquals("Playa", texto(area, R.id.TextViewinfo));
        assertEquals(96, ancho(area, R.id.imageViewauto1));
        assertEquals(40, ancho(area, R.id.imageViewauto2));

        AreasVer punto = abre(AreasVer.class, extras("_ID", "1", "Base", "mipunto"));
        assertEquals("Jaca", texto(punto, R.id.TextViewlocalidad));
        // The point was stored without info, so the default text appears.
        assertEquals("No hay mas información", texto(punto, R.id.TextViewinfo));
        assertEquals(50, ancho(punto, R.id.imageViewauto1));

        AreasVer nada = abre(AreasVer.class, extras("_ID", "99", "Base", "misareas")); // no row: the tap changes nothing
        String antes = texto(nada, R.id.TextViewlatitud);
        pulsa(nada, R.id.textView1);
        assertEquals(antes, texto(nada, R.id.TextViewlatitud));
    }

    @Test
    public void borraMiAreaYMiPunto() {
        AreasVer area = abre(AreasVer.class, extras("_ID", "50", "Base", "misareas"));
        shadowOf(area).clickMenuItem(R.id.item3ma);
        // The menu item only opens a dialog; the delete happens when its positive button is
        // clicked, and espera lets it finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera();
        assertEquals("Área eliminada", ultimoToast());
        assertTrue(area.isFinishing());
        // A count of 0 shows the row with _ID "50" is really gone from the table.
        assertEquals(0, db.BuscaArea("50").getCount());

        AreasVer punto = abre(AreasVer.class, extras("_ID", "1", "Base", "mipunto"));
        shadowOf(punto).clickMenuItem(R.id.item4mp);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera();
        assertEquals("Punto eliminado", ultimoToast());
        assertEquals(0, db.BuscaPunto("1").getCount());

        db.insertarea("51", "Otra", "Noja", "Cantabria", "Cantabria", 43.48, -3.52, null, "", "", null, "España", "misareas");
        db.cerrar(); // a closed adapter opens the database again to delete
        // borraarea returns the number of rows deleted, here 1.
        assertEquals(1, db.borraarea("51"));
    }

    @Test
    public void creaMiPuntoConGpsFotoYCopia() throws IOException {
        AreasMas mas = abre(AreasMas.class, new Intent());
        // The save checks its fields in order (locality, name, province, then coordinates or
        // info), and each empty one gives its own toast.
        pulsa(mas, R.id.guardarmas);
        assertEquals("La localidad no puede estar vacía", ultimoToast());
        escribe(mas, R.id.localidad, "Noja");
        pulsa(mas, R.id.guardarmas);
        assertEquals("El nombre no puede estar vacío", ultimoToast());
        escribe(mas, R.id.nombre, "Playa de Trengandín");
        pulsa(mas, R.id.guardarmas);
        assertEquals("La provincia no puede estar vacía", ultimoToast());
        escribe(mas, R.id.provincia, "Cantabria");
        pulsa(mas, R.id.guardarmas);
        assertEquals("Introduzca coordenadas y/o info", ultimoToast());
        shadowOf(mas).clickMenuItem(R.id.item1amas);
        posicion(mas, 43.1, -3.2);
        assertEquals("43.1", texto(mas, R.id.coordenadaslat));
        assertEquals("-3.2", texto(mas, R.id.coordenadaslon));

        shadowOf(mas).clickMenuItem(R.id.item2amas);
        ShadowActivity.IntentForResult camara = shadowOf(mas).getNextStartedActivityForResult();
        // The camera Intent's EXTRA_OUTPUT gives the file the screen expects; the test writes an
        // 800 × 400 image there before returning RESULT_OK.
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        imagen(new File(salida.getPath()), 800);
        shadowOf(mas).receiveResult(camara.intent, Activity.RESULT_OK, null);
        espera();
        String foto = new File(salida.getPath()).getName();
        assertTrue(foto.matches("foto\\d{8}_\\d{4}\\.jpg"));
        // The 800-wide photo is shown 640 wide.
        assertEquals(640, ancho(mas, R.id.imageView1));

        pulsa(mas, R.id.guardarmas);
        // Saving stores the row with the photo's file name and 43.1, finishes the screen and
        // writes a database copy under areaspain that already holds the new row.
        assertEquals("Copia realizada", ultimoToast());
        assertTrue(mas.isFinishing());
        Cursor c = db.BuscaTextual("Trengandín");
        assertEquals(foto, c.getString(c.getColumnIndex("Foto")));
        assertEquals(43.1, c.getDouble(c.getColumnIndex("Latitud")), 1e-9);
        SQLiteDatabase copia = SQLiteDatabase.openDatabase(
                new File(Environment.getExternalStorageDirectory(), "areaspain/areas20.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, copia.rawQuery("select * from mispuntos where Localidad = ?", new String[] {"Noja"}).getCount());
        copia.close();
    }

    /** The device's gallery, which hands the picked image by content address, with no file path. */
    public static class Galeria extends ContentProvider {
        static File imagen;

        @Override public boolean onCreate() { return true; }
        /**
         * Returns a single row holding only the display name, which is all the screens read from
         * the gallery.
         */
        @Override public Cursor query(Uri uri, String[] columnas, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[] {imagen.getName()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
            return ParcelFileDescriptor.open(imagen, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the gallery through the menu, checks it is an ACTION_PICK, and returns a content Uri
     * whose authority "media" matches the one Galeria is registered under.
     */
    private static void eligeDeLaGaleria(Activity a) {
        shadowOf(a).clickMenuItem(R.id.item3amas);
        ShadowActivity.IntentForResult galeria = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
        shadowOf(a).receiveResult(galeria.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        espera();
    }

    @Test
    public void fotoDeLaGaleria() throws IOException {
        Galeria.imagen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "playa.png");
        imagen(Galeria.imagen, 1000);
        Robolectric.setupContentProvider(Galeria.class, "media");
        AreasMas mas = abre(AreasMas.class, new Intent());
        eligeDeLaGaleria(mas); // no folder yet: the copy can't be written, and the user is told
        assertEquals("Failed to load", ultimoToast());
        // Once the folder exists the same pick succeeds.
        new File(Environment.getExternalStorageDirectory(), "areaspain").mkdirs();
        eligeDeLaGaleria(mas);
        // The 1000-wide gallery image is shown 640 wide.
        assertEquals(640, ancho(mas, R.id.imageView1));
        // Exactly one copy is written, named like the camera photos.
        File[] fotos = new File(Environment.getExternalStorageDirectory(), "areaspain").listFiles((d, n) -> n.matches("foto\\d{8}_\\d{4}\\.jpg"));
        assertEquals(1, fotos.length);

        AreasEdit editar = abre(AreasEdit.class, extras("_ID", "1"));
        // AreasEdit takes the same gallery path, and after saving, point 1 holds the new photo
        // name.
        eligeDeLaGaleria(editar);
        assertEquals(640, ancho(editar, R.id.imageView1ed));
        pulsa(editar, R.id.guardarmased);
        Cursor c = db.BuscaPunto("1");
        assertTrue(c.getString(c.getColumnIndex("Foto")).matches("foto\\d{8}_\\d{4}\\.jpg"));
    }

    @Test
    public void editaMiPunto() {
        AreasEdit editar = abre(AreasEdit.class, extras("_ID", "1"));
        assertEquals("Mi punto", texto(editar, R.id.nombreed));
        assertEquals("42.57000", texto(editar, R.id.coordenadaslated));
        escribe(editar, R.id.nombreed, "");
        // An emptied name is refused before anything is written.
        pulsa(editar, R.id.guardarmased);
        assertEquals("El nombre no puede estar vacío", ultimoToast());
        escribe(editar, R.id.nombreed, "Pirineo");
        escribe(editar, R.id.coordenadaslated, "");
        pulsa(editar, R.id.guardarmased);
        // An empty latitude is refused with the same message AreasMas uses.
        assertEquals("Introduzca coordenadas y/o info", ultimoToast());
        escribe(editar, R.id.coordenadaslated, "42.57");
        escribe(editar, R.id.localidaded, "Canfranc");
        pulsa(editar, R.id.guardarmased);
        assertEquals("Punto modificado con exito", ultimoToast());
        Cursor c = db.BuscaPunto("1");
        // Both edited fields reach the row with _ID 1.
        assertEquals("Pirineo Canfranc", c.getString(c.getColumnIndex("Nombre")) + " " + c.getString(c.getColumnIndex("Localidad")));
        assertEquals("foto01.jpg", c.getString(c.getColumnIndex("Foto"))); // no new photo: the stored one stays
    }
}
