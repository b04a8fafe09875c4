/*
 * Exercises the screens that talk to the server started by PruebaApp. Tests cover server choice
 * with fallback to a backup, list searches, an area's detail, photos and coordinate formats,
 * saving an area locally, and sending comments and corrections. Failures are simulated by marking
 * server hosts as down with servidor.caido. The server's records are then read back to confirm
 * what arrived.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class OnlineTest extends PruebaApp {

    /**
     * Returns the bitmap an ImageView currently shows; the cast fails if the view holds a drawable
     * of another kind.
     */
    private static Bitmap foto(android.app.Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Opens the detail of a server-side area by id, always in the genbase base for España.
     */
    private static AreasVer areaDelServidor(String id) {
        return abre(AreasVer.class, extras("_ID", id, "Pais", "España", "Base", "genbase"));
    }

    @Test
    public void busquedaEnLineaEligeServidor() {
        AreasMenuareas menu = abre(AreasMenuareas.class, new Intent());
        pulsa(menu, R.id.imageButton3);
        assertEquals("Conexión con el servidor OK!", ultimoToast());
        Intent buscar = siguiente(menu);
        assertEquals("genbase", buscar.getStringExtra("base"));
        assertEquals("principal", buscar.getStringExtra("servidor"));
        assertEquals("España", buscar.getStringExtra("pais"));

        // With the main host down, the same press shows the fallback toast and passes "respaldo"
        // as the servidor extra. The search screen then warns that it is on the secondary server.
        servidor.caido("servidor.example", true);
        pulsa(menu, R.id.imageButton3);
        assertEquals("Conex. error!, se usará el servidor de respaldo", ultimoToast());
        buscar = siguiente(menu);
        assertEquals("respaldo", buscar.getStringExtra("servidor"));
        AreasBuscar pantalla = abre(AreasBuscar.class, buscar);
        assertEquals("Conectado al servidor secundario, NO SUBA DATOS!", texto(pantalla, R.id.textViewb3));

        // With both hosts down nothing is started, and the app's stored server is left as an empty
        // string.
        servidor.caido("respaldo-servidor.example", true);
        pulsa(menu, R.id.imageButton3);
        assertEquals(null, siguiente(menu));
        assertEquals("", ((ClaseAUX) menu.getApplication()).getserver());
    }

    @Test
    public void busquedaLocalYSinConexion() {
        AreasMenuareas menu = abre(AreasMenuareas.class, new Intent());
        pulsa(menu, R.id.imageButton5);
        assertEquals("misareas", siguiente(menu).getStringExtra("base"));
        // Removing the active network makes the online button toast and start nothing. The local
        // button, pressed before this, needs no network.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pulsa(menu, R.id.imageButton3);
        assertEquals("¡Se necesita una conexión de datos!", ultimoToast());
        assertEquals(null, siguiente(menu));
    }

    @Test
    public void listaDelServidorParaLosTresTipos() {
        // Covers the three list types: by province, by coordinates and by text. Each expects a row
        // count from the server data.
        AreasList provincias = abre(AreasList.class, extras("Tipo", "Provincias", "Base", "genbase",
                "Pais", "España", "Region", "Galicia", "Provincia", "Todas"));
        assertEquals(2, filas(provincias));
        AreasList cerca = abre(AreasList.class, extras("Tipo", "Coordenadas", "Base", "genbase",
                "Pais", "España", "Latitud", "36.8", "Longitud", "-5.2"));
        assertEquals(1, filas(cerca));
        AreasList texto = abre(AreasList.class, extras("Tipo", "Textual", "Base", "genbase",
                "Pais", "Alemania", "Buscarpor", "füssen"));
        assertEquals(1, filas(texto));
        // Clicking the first row starts the detail screen with that row's server id, 31, and the
        // same base.
        texto.getListView().performItemClick(texto.getListAdapter().getView(0, null, texto.getListView()), 0, 0);
        Intent ver = siguiente(texto);
        assertEquals("31", ver.getStringExtra("_ID"));
        assertEquals("genbase", ver.getStringExtra("Base"));

        AreasList nada = abre(AreasList.class, extras("Tipo", "Textual", "Base", "genbase", "Pais", "España", "Buscarpor", "Atlántida"));
        // An empty result shows a toast and finishes the list screen.
        assertEquals("No existen areas en esa zona", ultimoToast());
        assertTrue(nada.isFinishing());
    }

    @Test
    public void detalleDelServidor() {
        AreasVer ver = areaDelServidor("1");
        assertEquals("Área de Cambados", texto(ver, R.id.TextViewarea));
        assertEquals("Cambados", texto(ver, R.id.TextViewlocalidad));
        assertEquals("Junto al puerto deportivo", texto(ver, R.id.TextViewinfo));
        // One child view per service the area offers, four for this area.
        assertEquals(4, ((LinearLayout) ver.findViewById(R.id.iconoservicios)).getChildCount());
        assertNotSame(foto(ver, R.id.imageViewauto1), foto(ver, R.id.imageViewauto2));
        assertEquals(64, foto(ver, R.id.imageViewauto1).getWidth());
        assertEquals(96, foto(ver, R.id.imageViewauto3).getWidth()); // no third photo: the default one

        // Each press of textView1 toggles the coordinate format. Latitude 42.5146 gives 42°, then
        // 0.5146×60 = 30.876 gives 30', then 0.876×60 = 52.56". Longitude -8.8136 becomes W 8° 48'
        // 48.96".
        pulsa(ver, R.id.textView1);
        assertEquals("N 42 º 30' 52.56\"", texto(ver, R.id.TextViewlatitud));
        assertEquals("W 8 º 48' 48.96\"", texto(ver, R.id.TextViewlongitud));
        pulsa(ver, R.id.textView1);
        // The second press goes back to decimal degrees, written with five decimals.
        assertEquals("42.51460", texto(ver, R.id.TextViewlatitud));

        pulsa(ver, R.id.verbuttonmaps);
        // Both navigation intents carry the area's decimal coordinates in the data URI; the second
        // puts longitude first.
        assertEquals("google.navigation:q=42.5146,-8.8136", siguiente(ver).getDataString());
        pulsa(ver, R.id.verbuttonaura);
        assertEquals("http://com.sygic.aura/type=drive?lon=-8.8136?lat=42.5146", siguiente(ver).getDataString());
    }

    @Test
    public void guardaUnAreaDelServidorEnMisAreas() {
        AreasVer ver = areaDelServidor("1");
        // Saving copies the row into the local table under the same id, including Region. It also
        // downloads three photos named id_n.jpg into fotosareas.
        shadowOf(ver).clickMenuItem(R.id.item36);
        assertEquals("Area creada con exito", ultimoToast());
        Cursor c = new ClaseDBAdapter(RuntimeEnvironment.getApplication()).abrir().BuscaArea("1");
        assertEquals("Área de Cambados", c.getString(c.getColumnIndex("Nombre")));
        assertEquals("Galicia", c.getString(c.getColumnIndex("Region")));
        for (int n = 1; n <= 3; n++) {
            assertTrue(new File(Environment.getExternalStorageDirectory(), "areaspain/fotosareas/1_" + n + ".jpg").length() > 0);
        }
    }

    @Test
    public void comentariosSeLeenYSeEnvian() {
        AreasVer ver = areaDelServidor("3");
        // item31 starts the comment list for area 3, which has one comment at first.
        shadowOf(ver).clickMenuItem(R.id.item31);
        VerComentarios comentarios = abre(VerComentarios.class, siguiente(ver));
        assertEquals(1, filas(comentarios));

        shadowOf(ver).clickMenuItem(R.id.item37);
        NuevoComentario nuevo = abre(NuevoComentario.class, siguiente(ver));
        assertEquals("Área de Ronda", texto(nuevo, R.id.textView5nco));
        // Sending before any text is typed gives the error toast; sending again after typing
        // succeeds.
        pulsa(nuevo, R.id.button1nco);
        assertEquals("Ocurrió un error al transmitir", ultimoToast());
        ((EditText) nuevo.findViewById(R.id.editText1nco)).setText("Sombra por la tarde");
        pulsa(nuevo, R.id.button1nco);
        assertEquals("Comentario transmitido correctamente", ultimoToast());

        // Reopening the list for area 3 shows two comments, and the new one is at position 1.
        comentarios = abre(VerComentarios.class, new Intent().putExtra("_ID", "3"));
        assertEquals(2, filas(comentarios));
        TextView texto = comentarios.getListAdapter().getView(1, null, comentarios.getListView()).findViewById(R.id.text43);
        assertEquals("Sombra por la tarde", texto.getText().toString());
    }

    @Test
    public void correccionLlegaAlServidor() {
        AreasVer ver = areaDelServidor("2");
        shadowOf(ver).clickMenuItem(R.id.item34);
        AreasCorrecciones correcciones = abre(AreasCorrecciones.class, siguiente(ver));
        ((EditText) correcciones.findViewById(R.id.editText1co)).setText("Ya no hay agua");
        pulsa(correcciones, R.id.button1co);
        assertEquals("Correccion transmitida correctamente", ultimoToast());
        // The server records the area id, country and typed text of each correction it receives.
        assertEquals("{_ID=2, Pais=España, Texto=Ya no hay agua}", servidor.correcciones().get(0).toString());
    }
}
