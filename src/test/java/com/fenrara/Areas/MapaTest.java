/*
 * Checks what the map screens draw by reading the messages logged under the map tag. Each test
 * opens a list or detail screen and picks its map menu item. It then clears the log, so only the
 * map's own output remains, and opens the activity that was started. Finally it compares the
 * logged markers, camera moves and map-type changes with the expected text.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class MapaTest extends PruebaApp {

    /**
     * Returns the map-tag messages in logging order, then clears the log, so each call returns
     * only what was logged since the previous call or clear.
     */
    private static List<String> mapa() {
        List<String> lineas = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) lineas.add(item.msg);
        ShadowLog.clear();
        return lineas;
    }

    @Test
    public void resultadosEnElMapa() {
        AreasList lista = abre(AreasList.class, extras("Tipo", "Coordenadas", "Base", "genbase",
                "Pais", "España", "Latitud", "42.45", "Longitud", "-8.8"));
        shadowOf(lista).clickMenuItem(R.id.item1ls);
        // Clearing after the menu click discards whatever the list screen logged, so only the map
        // screen's output is counted.
        ShadowLog.clear();
        abre(VerMapaLista.class, siguiente(lista));
        // The two server areas come first, then the user marker at the searched coordinates
        // 42.45,-8.8 with its own icon value, then two camera moves to that point: first at zoom
        // 0, then at zoom 8.
        assertEquals(List.of(
                "marker 1 'Área de Cambados' at 42.5146,-8.8136 icon 0x7f020000",
                "marker 2 'Área de Sanxenxo' at 42.4015,-8.8103 icon 0x7f020000",
                "marker 3 'YO!' at 42.45,-8.8 icon 0x7f02007a",
                "camera 42.45,-8.8 zoom 0.0",
                "camera 42.45,-8.8 zoom 8.0"), mapa());

        // my areas found by text: each marker at its own row's position, no user position
        new ClaseDBAdapter(RuntimeEnvironment.getApplication()).abrir().insertarea("50", "Mi área", "Laredo", "Cantabria",
                "Cantabria", 43.41, -3.41, null, "ab", "Playa", null, "España", "misareas");
        // The text search for "lared" in misareas matches the row inserted just above, whose
        // locality is Laredo.
        AreasList mias = abre(AreasList.class, extras("Tipo", "Textual", "Base", "misareas", "Buscarpor", "lared"));
        shadowOf(mias).clickMenuItem(R.id.item1ls);
        ShadowLog.clear();
        abre(VerMapaLista.class, siguiente(mias));
        // With a text search only one marker is drawn, and the camera is centred on that row's
        // 43.41,-3.41 rather than on any user position.
        assertEquals(List.of("marker 1 'Mi área' at 43.41,-3.41 icon 0x7f020000",
                "camera 43.41,-3.41 zoom 0.0", "camera 43.41,-3.41 zoom 8.0"), mapa());
    }

    @Test
    public void mapaDeUnAreaYDeUnPuntoDeGas() {
        AreasVer ver = abre(AreasVer.class, extras("_ID", "3", "Pais", "España", "Base", "genbase"));
        shadowOf(ver).clickMenuItem(R.id.item32);
        ShadowLog.clear();
        VerMapa mapa = abre(VerMapa.class, siguiente(ver));
        // Index 2 is the third logged line, which is the area's marker; this call to mapa() also
        // clears the log.
        assertEquals("marker 1 'Area' at 36.7423,-5.1671 icon 0x7f020000", mapa().get(2));
        shadowOf(mapa).clickMenuItem(R.id.item2map);
        shadowOf(mapa).clickMenuItem(R.id.item1map);
        // Because the previous mapa() call cleared the log, this list holds only the two type
        // changes: item2map gives satellite, then item1map gives normal.
        assertEquals(List.of("map type satellite", "map type normal"), mapa());

        AreasGasver gas = abre(AreasGasver.class, extras("_ID", "2"));
        shadowOf(gas).clickMenuItem(R.id.item1gas);
        abre(VerMapa.class, siguiente(gas));
        // The gas point's marker is expected to carry a different icon value from the one on the
        // area marker above.
        assertEquals("marker 1 'Area' at 36.7213,-4.4214 icon 0x7f020005", mapa().get(2));
    }
}
