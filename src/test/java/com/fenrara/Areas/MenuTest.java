package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;

import java.io.File;

public class MenuTest extends PruebaApp {

    @Test
    public void arrancaConBaseDeDatosYCarpeta() {
        AreasMenu menu = abre(AreasMenu.class, new Intent());
        assertTrue(menu.getDatabasePath("areas20.sqlite").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "areaspain").isDirectory());
        assertEquals(AreasRegistro.class.getName(), siguiente(menu).getComponent().getClassName());
    }
}
