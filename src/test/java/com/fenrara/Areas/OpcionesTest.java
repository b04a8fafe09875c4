/*
 * Tests the options screen's backup and restore, CSV export and import, and manual download. The
 * database is seeded in @Before with one misareas row and one mispuntos row whose text holds
 * quotes, a comma and a newline. Rows are compared as strings built by filas, so any column
 * altered by a round trip fails the test.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OpcionesTest extends PruebaApp {
    /**
     * Writable handle shared by filas and by the direct deletes and inserts that mess up the data
     * between save and restore.
     */
    private SQLiteDatabase db;
    private AreasOpciones opciones;

    @Before
    public void datos() {
        ClaseDBAdapter adapter = new ClaseDBAdapter(RuntimeEnvironment.getApplication()).abrir();
        adapter.insertarea("9", "Área \"El Faro\", norte", "Luarca", "Asturias", "Asturias", 43.54, -6.53, null, "ab",
                "Dos líneas:\nagua y luz", null, "España", "misareas");
        // An empty string and several nulls are stored here, so the round trips must keep '' and
        // NULL apart.
        adapter.insertpunto("Mi punto", "Jaca", "Huesca", "Aragon", 42.57, -0.55, null, null, "", "foto01.jpg", null, "España", "mispuntos");
        db = new ClaseDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        opciones = abre(AreasOpciones.class, new Intent());
    }

    /**
     * Turns each row of a table, ordered by _ID, into one string of bracketed column values, with
     * NULL for SQL nulls. An empty string shows as "[]", so it never matches a null.
     */
    private String[] filas(String tabla) {
        Cursor c = db.rawQuery("select * from " + tabla + " order by _ID", null);
        String[] filas = new String[c.getCount()];
        while (c.moveToNext()) {
            StringBuilder fila = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) fila.append(c.isNull(i) ? "NULL" : "[" + c.getString(i) + "]").append(' ');
            // The array is sized by getCount, and getPosition runs from 0, so each row lands in
            // its own slot.
            filas[c.getPosition()] = fila.toString();
        }
        c.close();
        return filas;
    }

    @Test
    public void copiaYRestauracion() {
        pulsa(opciones, R.id.button2); // no copy yet: nothing changes and no toast
        assertEquals(0, ShadowToast.shownToastCount());
        String[] antes = filas("mispuntos");
        pulsa(opciones, R.id.button1);
        assertEquals("Copia realizada", ultimoToast());
        // After the backup both tables are changed: every area is removed and a point is added.
        // The restore must undo both changes.
        db.execSQL("delete from misareas");
        db.execSQL("insert into mispuntos (Nombre, Localidad) values ('Nuevo', 'Jaca')");
        pulsa(opciones, R.id.button2);
        assertEquals("Ultima copia restaurada", ultimoToast());
        assertArrayEquals(antes, filas("mispuntos"));
        // The single seeded area must be back after the restore.
        assertEquals(1, filas("misareas").length);
    }

    @Test
    public void exportaEImportaCsv() {
        String[] areas = filas("misareas"), puntos = filas("mispuntos");
        pulsa(opciones, R.id.button6); // no file yet: nothing changes
        // The export toast is expected after button4 and then button5 are pressed.
        pulsa(opciones, R.id.button4);
        pulsa(opciones, R.id.button5);
        assertEquals("Exportación realizada", ultimoToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "areaspain/misareas.csv").exists());
        db.execSQL("delete from misareas");
        db.execSQL("delete from mispuntos");
        // The import must leave mispuntos exactly as exported, so this extra row must not survive.
        db.execSQL("insert into mispuntos (_ID, Nombre) values (1, 'Otro')");
        // The import toast is expected after button6 and then button7 are pressed.
        pulsa(opciones, R.id.button6);
        pulsa(opciones, R.id.button7);
        assertEquals("Restauración completada", ultimoToast());
        assertArrayEquals(areas, filas("misareas"));
        assertArrayEquals(puntos, filas("mispuntos"));
    }

    @Test
    public void manualDescargadoYAbierto() throws Exception {
        AreasMenu menu = abre(AreasMenu.class, new Intent()); // the start makes the app's folder
        siguiente(menu);
        shadowOf(menu).clickMenuItem(R.id.item3);
        opciones = abre(AreasOpciones.class, siguiente(menu));
        File manual = new File(Environment.getExternalStorageDirectory(), "areaspain/Manual.pdf");
        // With the download host down, the press shows a toast and opens nothing.
        servidor.caido("files.example", true);
        pulsa(opciones, R.id.button3);
        assertEquals("No se pudo descargar el manual", ultimoToast());
        assertEquals(null, siguiente(opciones));
        servidor.caido("files.example", false);
        pulsa(opciones, R.id.button3);
        // The downloaded file must match stubs/server/datos/manual.pdf byte for byte. With no PDF
        // viewer installed, only a toast follows.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/datos/manual.pdf")), Files.readAllBytes(manual.toPath()));
        assertEquals("No hay ninguna aplicación para ver PDF", ultimoToast());
        assertEquals(null, siguiente(opciones));

        // Registers an activity that accepts ACTION_VIEW for application/pdf, so the app now finds
        // a viewer and starts it with the manual's path.
        ComponentName visorPdf = new ComponentName("org.ejemplo.visor", "org.ejemplo.visor.Pdf");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(opciones.getPackageManager()).addActivityIfNotPresent(visorPdf);
        shadowOf(opciones.getPackageManager()).addIntentFilterForActivity(visorPdf, pdf);
        pulsa(opciones, R.id.button3);
        Intent visor = siguiente(opciones);
        assertEquals(Intent.ACTION_VIEW, visor.getAction());
        assertEquals("application/pdf", visor.getType());
        assertEquals(manual.getPath(), visor.getData().getPath());
        Files.write(manual.toPath(), new byte[] {1}); // already there: opened, not downloaded again
        pulsa(opciones, R.id.button3);
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(manual.toPath()));
        assertEquals(manual.getPath(), siguiente(opciones).getData().getPath());
    }
}
