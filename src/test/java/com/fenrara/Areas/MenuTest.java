/*
 * Drives the start menu and its sub-menus through the PruebaApp helpers. Opening AreasMenu creates
 * the database file and the app folder, and starts a registration screen for a result. Buttons and
 * option items either start the expected activities or show toasts. Each screen's options menu is
 * inflated into a fresh Menu to check that it holds one expected item.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class MenuTest extends PruebaApp {

    /**
     * Returns the short class name of the next started activity, such as ".AreasMenuareas".
     * Robolectric removes that intent from its queue, so a second call sees the following one.
     */
    private static String destino(Activity a) {
        return siguiente(a).getComponent().getShortClassName();
    }

    /**
     * Takes the menu's first started intent off the queue, so that later destino calls see what
     * each click starts and not the registration screen.
     */
    private static AreasMenu abreMenu() {
        AreasMenu menu = abre(AreasMenu.class, new Intent());
        siguiente(menu); // the registration screen it starts
        return menu;
    }

    @Test
    public void arrancaConBaseDeDatosYCarpeta() {
        AreasMenu menu = abre(AreasMenu.class, new Intent());
        // Simply starting the menu is expected to leave a database file named areas20.sqlite.
        assertTrue(menu.getDatabasePath("areas20.sqlite").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "areaspain").isDirectory());
    }

    @Test
    public void registroDevuelveOkAlMenu() {
        AreasMenu menu = abre(AreasMenu.class, new Intent());
        // The menu asks for registration with request code 1. The test runs that intent itself and
        // feeds the result back below.
        ShadowActivity.IntentForResult pedido = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, pedido.requestCode);
        AreasRegistro registro = abre(AreasRegistro.class, pedido.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(registro).getResultCode());
        assertTrue(registro.isFinishing());
        // Returns the registration result to the menu; the test passes as long as the menu handles
        // it without throwing.
        shadowOf(menu).receiveResult(pedido.intent, shadowOf(registro).getResultCode(), shadowOf(registro).getResultIntent());
    }

    @Test
    public void botonesYMenuDeOpciones() {
        AreasMenu menu = abreMenu();
        pulsa(menu, R.id.imageButton7);
        assertEquals(".AreasMenuareas", destino(menu));
        pulsa(menu, R.id.imageButton8);
        assertEquals(".AreasMenuMisCosas", destino(menu));
        pulsa(menu, R.id.imageButton9);
        assertEquals(".AreasMenuGas", destino(menu));
        pulsa(menu, R.id.imageButton10);
        // The fourth button starts nothing and only shows a toast.
        assertEquals("En próximas actualizaciones...", ultimoToast());
        shadowOf(menu).clickMenuItem(R.id.item3);
        assertEquals(".AreasOpciones", destino(menu));
        shadowOf(menu).clickMenuItem(R.id.item4);
        // Option item4 reports the app and database versions in a toast.
        assertEquals("Areaspain v2.0.4 - B.D. v4", ultimoToast());
    }

    @Test
    public void menuDeMisCosas() {
        AreasMenuMisCosas menu = abre(AreasMenuMisCosas.class, new Intent());
        // The spinner is expected to offer exactly three entries.
        assertEquals(3, ((Spinner) menu.findViewById(R.id.spinner1mp)).getCount());
        pulsa(menu, R.id.imageButton1mp);
        Intent buscar = siguiente(menu);
        assertEquals(".AreasBuscar", buscar.getComponent().getShortClassName());
        assertEquals("España", buscar.getStringExtra("pais"));
        assertEquals("mipunto", buscar.getStringExtra("base"));
        pulsa(menu, R.id.imageButton2mp);
        assertEquals(".AreasMas", destino(menu));
        pulsa(menu, R.id.imageButton3mp);
        assertEquals(".AreasCalzos", destino(menu));
    }

    @Test
    public void menuDeGas() {
        AreasMenuGas menu = abre(AreasMenuGas.class, new Intent());
        pulsa(menu, R.id.imageButton1mg);
        assertEquals(".AreasBuscarGas", destino(menu));
        pulsa(menu, R.id.imageButton2mg);
        assertEquals(".AreasNuevoGas", destino(menu));
        // The two earlier presses were already taken off the queue by destino. With no active
        // network, the next search press only toasts, so siguiente must return null.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pulsa(menu, R.id.imageButton1mg);
        assertEquals("¡No hay conexión con el servidor!", ultimoToast());
        assertEquals(null, siguiente(menu));
    }

    @Test
    public void cadaPantallaInflaSuMenu() {
        // Each row pairs an opened screen with one item id that its options menu must hold.
        // AreasVer appears three times because each Base value expects a different item.
        Object[][] pantallas = {
            {abre(AreasMenu.class, new Intent()), R.id.item4},
            {abre(AreasList.class, extras("Tipo", "Textual", "Base", "misareas", "Buscarpor", "x")), R.id.item1ls},
            {abre(AreasVer.class, extras("_ID", "1", "Pais", "España", "Base", "genbase")), R.id.item36},
            {abre(AreasVer.class, extras("_ID", "1", "Base", "misareas")), R.id.item3ma},
            {abre(AreasVer.class, extras("_ID", "1", "Base", "mipunto")), R.id.item5mp},
            {abre(AreasMas.class, new Intent()), R.id.item3amas},
            {abre(AreasGasver.class, extras("_ID", "1")), R.id.item1gas},
            {abre(VerMapa.class, new Intent().putExtra("Tipo", "gas")), R.id.item2map}};
        for (Object[] p : pantallas) {
            Activity a = (Activity) p[0];
            // The PopupMenu serves only to obtain an empty Menu that can be handed to
            // onCreateOptionsMenu.
            Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
            a.onCreateOptionsMenu(menu);
            // The failure message is the screen's class name, which shows which screen lacked its
            // item.
            assertTrue(a.getClass().getSimpleName(), menu.findItem((Integer) p[1]) != null);
        }
    }
}
