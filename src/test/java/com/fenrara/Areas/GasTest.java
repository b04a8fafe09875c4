/*
 * Follows the gas-point screens end to end. AreasBuscarGas's three searches open AreasListGas, and
 * the tests count its rows. A list item opens AreasGasver, where the coordinate toggle, the two
 * navigation intents and the menu are checked. AreasNuevoGas is checked for its validation order,
 * GPS fill and camera photo resizing, and for an upload that then shows up in a text search. Row
 * counts such as 3 and 1 come from the data available to the tests, not from these lines.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class GasTest extends PruebaApp {

    @Test
    public void buscaPuntosDeGasDeTresManeras() {
        // Opened with no extras; the province search then reports "Todas" as its region.
        AreasBuscarGas buscar = abre(AreasBuscarGas.class, new Intent());
        pulsa(buscar, R.id.button1);
        Intent provincias = siguiente(buscar);
        assertEquals(".AreasListGas", provincias.getComponent().getShortClassName());
        assertEquals("Provincias", provincias.getStringExtra("Tipo"));
        assertEquals("Todas", provincias.getStringExtra("Region"));
        assertEquals(3, filas(abre(AreasListGas.class, provincias)));

        pulsa(buscar, R.id.button2);
        // Near 40.5, -3.6 exactly one point is listed, and its first text line is checked.
        posicion(buscar, 40.5, -3.6);
        AreasListGas cerca = abre(AreasListGas.class, siguiente(buscar));
        assertEquals(1, filas(cerca));
        TextView fila = cerca.getListAdapter().getView(0, null, cerca.getListView()).findViewById(R.id.text1);
        assertEquals("Autogas, M-30 salida 12", fila.getText().toString());

        escribe(buscar, R.id.editText1, "vigo");
        pulsa(buscar, R.id.button3);
        assertEquals(1, filas(abre(AreasListGas.class, siguiente(buscar))));

        escribe(buscar, R.id.editText1, "Teruel");
        pulsa(buscar, R.id.button3);
        // With no rows the list shows a toast and finishes itself, so the user returns to the
        // search.
        AreasListGas nada = abre(AreasListGas.class, siguiente(buscar));
        assertEquals("No existen puntos en esa zona", ultimoToast());
        assertTrue(nada.isFinishing());
    }

    @Test
    public void fichaDeUnPuntoDeGas() {
        AreasListGas lista = abre(AreasListGas.class, extras("Tipo", "Textual", "Buscarpor", "Málaga", "Pais", "España"));
        // A click on position 0 opens the detail of the first listed point.
        lista.getListView().performItemClick(lista.getListAdapter().getView(0, null, lista.getListView()), 0, 0);
        AreasGasver gas = abre(AreasGasver.class, siguiente(lista));
        assertEquals("Málaga", texto(gas, R.id.TextViewprovinciagas));
        assertEquals("36.7213", texto(gas, R.id.TextViewlatitudgas));
        assertEquals("GLP, polígono Guadalhorce", texto(gas, R.id.TextViewinfogas));
        // One tap switches the decimal 36.7213 to degrees, minutes and seconds: 0.7213 × 60 =
        // 43.278, giving 43', and 0.278 × 60 = 16.68". A second tap restores the decimal form.
        pulsa(gas, R.id.textView1gas);
        assertEquals("N 36º 43' 16.68\"", texto(gas, R.id.TextViewlatitudgas));
        pulsa(gas, R.id.textView1gas);
        assertEquals("-4.4214", texto(gas, R.id.TextViewlongitudgas));
        pulsa(gas, R.id.verbuttonmapsgas);
        // The navigation Uri carries latitude then longitude, separated by a comma.
        assertEquals("google.navigation:q=36.7213,-4.4214", siguiente(gas).getDataString());
        pulsa(gas, R.id.verbuttonauragas);
        // The second navigation URL puts lon before lat and separates both with "?".
        assertEquals("http://com.sygic.aura/type=drive?lon=-4.4214?lat=36.7213", siguiente(gas).getDataString());
        shadowOf(gas).clickMenuItem(R.id.item2gas);
        Intent menu = siguiente(gas);
        assertEquals(".AreasMenu", menu.getComponent().getShortClassName());
        // The flag is masked because the Intent may carry other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        AreasGasver sinDatos = abre(AreasGasver.class, extras("_ID", "99")); // nothing loaded: the tap changes nothing
        String antes = texto(sinDatos, R.id.TextViewlatitudgas);
        pulsa(sinDatos, R.id.textView1gas);
        assertEquals(antes, texto(sinDatos, R.id.TextViewlatitudgas));
    }

    @Test
    public void subeUnPuntoDeGas() throws Exception {
        AreasNuevoGas nuevo = abre(AreasNuevoGas.class, new Intent());
        // Saving with no coordinates is refused first, before any other field is checked.
        pulsa(nuevo, R.id.guardarngas);
        assertEquals("Introduzca coordenadas válidas", ultimoToast());
        shadowOf(nuevo).clickMenuItem(R.id.item1amas);
        posicion(nuevo, 41.38, 2.17);
        assertEquals("41.38", texto(nuevo, R.id.coordenadaslatngas));
        shadowOf(nuevo).clickMenuItem(R.id.item2amas);
        ShadowActivity.IntentForResult camara = shadowOf(nuevo).getNextStartedActivityForResult();
        File foto = new File(((Uri) camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test writes a 300 × 150 picture where the camera would; after RESULT_OK the screen
        // rewrites it, and its height becomes 480.
        LocalTest.imagen(foto, 300);
        shadowOf(nuevo).receiveResult(camara.intent, Activity.RESULT_OK, null);
        espera();
        assertEquals(480, BitmapFactory.decodeFile(foto.getPath()).getHeight());

        pulsa(nuevo, R.id.guardarngas);
        // The fields are checked in order: locality, then province.
        assertEquals("La localidad no puede estar vacía", ultimoToast());
        escribe(nuevo, R.id.localidadngas, "Sabadell");
        pulsa(nuevo, R.id.guardarngas);
        assertEquals("La provincia no puede estar vacía", ultimoToast());
        // A refused save uploads nothing, so a search for the locality finds no rows and the list
        // closes.
        AreasListGas buscada = abre(AreasListGas.class, extras("Tipo", "Textual", "Buscarpor", "Sabadell", "Pais", "España"));
        assertTrue(buscada.isFinishing());

        escribe(nuevo, R.id.provinciangas, "Barcelona");
        escribe(nuevo, R.id.regionngas, "Cataluña");
        escribe(nuevo, R.id.infongas, "Autogas 24 h");
        pulsa(nuevo, R.id.guardarngas);
        assertEquals("Punto transmitido correctamente, ¡gracias por colaborar!", ultimoToast());
        buscada = abre(AreasListGas.class, extras("Tipo", "Textual", "Buscarpor", "Sabadell", "Pais", "España"));
        // After a successful save the same search finds exactly one row.
        assertEquals(1, filas(buscada));
    }
}
