/*
 * Drives AreasBuscar through its three searches (region and province spinners, GPS position, free
 * text) and checks the Intent each one starts for AreasList. It also checks that the pais and base
 * extras the screen was opened with come back as Pais and Base. Other tests check that the
 * province spinner follows the chosen region in both AreasBuscar and AreasBuscarGas, and that a
 * GPS timeout shows a toast and starts nothing.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BuscarTest extends PruebaApp {

    /**
     * Selects an entry by its text and fails with AssertionError when it is missing, so a wrong
     * name shows up as that error rather than as a later mismatch.
     */
    private static void elige(Spinner spinner, String valor) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(valor)) {
                spinner.setSelection(i);
                // Waits before returning, so work set off by the selection is done when the caller
                // reads the dependent spinner.
                espera();
                return;
            }
        }
        throw new AssertionError(valor + " no está en la lista");
    }

    /**
     * Joins the entries with "|", e.g. "Todas|Arnsberg|Detmold", so a whole list is compared in
     * one assertion.
     */
    private static String lista(Spinner spinner) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) s.append(i > 0 ? "|" : "").append(spinner.getItemAtPosition(i));
        return s.toString();
    }

    @Test
    public void porRegionYProvinciaSegunElPais() {
        AreasBuscar buscar = abre(AreasBuscar.class, extras("pais", "Francia", "base", "genbase"));
        Spinner regiones = buscar.findViewById(R.id.spinner2);
        Spinner provincias = buscar.findViewById(R.id.spinner4);
        elige(regiones, "Bretagne");
        // After a region is chosen, the province list starts with "Todas" and then holds only that
        // region's provinces.
        assertEquals("Todas|Côtes-d'Armor|Finistère|Ille-et-Vilaine|Morbihan", lista(provincias));
        elige(provincias, "Morbihan");
        pulsa(buscar, R.id.button1);
        Intent lista = siguiente(buscar);
        assertEquals(AreasList.class.getName(), lista.getComponent().getClassName());
        assertEquals("Provincias", lista.getStringExtra("Tipo"));
        assertEquals("Bretagne", lista.getStringExtra("Region"));
        assertEquals("Morbihan", lista.getStringExtra("Provincia"));
        assertEquals("Francia", lista.getStringExtra("Pais"));
        assertEquals("genbase", lista.getStringExtra("Base"));
    }

    @Test
    public void nordrheinWestfalenTieneSusDistritos() {
        AreasBuscar buscar = abre(AreasBuscar.class, extras("pais", "Alemania", "base", "misareas"));
        elige(buscar.findViewById(R.id.spinner2), "Nordrhein-Westfalen");
        assertEquals("Todas|Arnsberg|Detmold|Düsseldorf|Köln|Münster", lista(buscar.findViewById(R.id.spinner4)));

        // the gas search is fixed to Spain: its German branch is reached by giving it Germany
        AreasBuscarGas gas = abre(AreasBuscarGas.class, new Intent());
        ReflectionHelpers.setField(gas, "pais", "Alemania");
        Spinner regiones = gas.findViewById(R.id.spinner2);
        // Setting the field alone leaves the Spanish regions in the spinner, and elige would not
        // find the German region, so the German array is installed as well.
        regiones.setAdapter(ArrayAdapter.createFromResource(gas, R.array.regiones_ger, android.R.layout.simple_spinner_item));
        elige(regiones, "Nordrhein-Westfalen");
        assertEquals("Todas|Arnsberg|Detmold|Düsseldorf|Köln|Münster", lista(gas.findViewById(R.id.spinner4)));
    }

    @Test
    public void porPosicionGps() {
        AreasBuscar buscar = abre(AreasBuscar.class, extras("pais", "España", "base", "genbase"));
        pulsa(buscar, R.id.button2);
        // The position 42.4, -8.8 reaches the list as the strings "42.4" and "-8.8".
        posicion(buscar, 42.4, -8.8);
        Intent lista = siguiente(buscar);
        assertEquals("Coordenadas", lista.getStringExtra("Tipo"));
        assertEquals("42.4", lista.getStringExtra("Latitud"));
        assertEquals("-8.8", lista.getStringExtra("Longitud"));
    }

    @Test
    public void sinPosicionAvisa() throws InterruptedException {
        AreasBuscar buscar = abre(AreasBuscar.class, extras("pais", "España", "base", "genbase"));
        pulsa(buscar, R.id.button2);
        // the time limit of ClaseGPS2 is reached on its timer's own thread
        LocationManager lm = (LocationManager) buscar.getSystemService(Context.LOCATION_SERVICE);
        // The listener registered for the GPS provider is an inner class of ClaseGPS2; its this$0
        // field yields the outer instance, from which GetLastLocation can be built.
        ClaseGPS2 gps = ReflectionHelpers.getField(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).get(0), "this$0");
        Thread temporizador = new Thread(gps.new GetLastLocation());
        temporizador.start();
        // The join makes the timer's work finish before espera lets the toast reach the main
        // looper.
        temporizador.join();
        espera();
        assertEquals("Ubicación desconocida.", ultimoToast());
        // A null from siguiente means the failed fix started no list.
        assertEquals(null, siguiente(buscar));
    }

    @Test
    public void porTexto() {
        AreasBuscar buscar = abre(AreasBuscar.class, extras("pais", "España", "base", "mipunto"));
        ((EditText) buscar.findViewById(R.id.editText1)).setText("Ronda");
        // The typed text travels unchanged as Buscarpor.
        pulsa(buscar, R.id.button3);
        Intent lista = siguiente(buscar);
        assertEquals("Textual", lista.getStringExtra("Tipo"));
        assertEquals("Ronda", lista.getStringExtra("Buscarpor"));
        assertEquals("mipunto", lista.getStringExtra("Base"));
    }
}
