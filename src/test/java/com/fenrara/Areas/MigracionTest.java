/*
 * Builds an old-format areas.sqlite with a milista table of two rows, then opens the main menu
 * twice. The test checks that the rows end up in the mispuntos table of the current database. It
 * also checks that the old file is moved under the areaspain folder in external storage, and that
 * the second start adds no rows.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MigracionTest extends PruebaApp {

    @Test
    public void importaLaVersionAntiguaUnaSolaVez() {
        File antigua = RuntimeEnvironment.getApplication().getDatabasePath("areas.sqlite");
        antigua.getParentFile().mkdirs();
        SQLiteDatabase vieja = SQLiteDatabase.openOrCreateDatabase(antigua, null);
        vieja.execSQL("create table milista (_ID integer primary key, Nombre text, Localidad text, Provincia text,"
                + " Latitud float, Longitud float, Info text, Antiguo text)");
        // The Info text holds double quotes and a comma, so the comparison below proves that such
        // text survives the import unchanged.
        vieja.execSQL("insert into milista values (7, 'Mi sitio', 'Laredo', 'Cantabria', 43.41, -3.41, 'con \"comillas\", y coma', 'x')");
        vieja.execSQL("insert into milista values (8, 'Otro', 'Jaca', 'Huesca', 42.57, -0.55, null, 'y')");
        vieja.close();

        abre(AreasMenu.class, new Intent());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "areaspain/areas.sqlite").exists());
        // After the first start the old file is gone from the database path, having been moved to
        // external storage.
        assertFalse(antigua.exists());
        // A second start with the old file gone must not import again; the row count of 2 below
        // confirms this.
        abre(AreasMenu.class, new Intent());

        SQLiteDatabase db = new ClaseDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("select _ID, Nombre, Localidad, Info from mispuntos order by _ID", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("7 Mi sitio Laredo con \"comillas\", y coma", c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        c.moveToNext();
        // The second row's null Info must stay an SQL NULL and not turn into text.
        assertTrue(c.isNull(3));
        c.close();
    }
}
