/*
 * Base class for every test class here. Before each test it starts ServidorAreas on port 0 over
 * stubs/server/datos, reads back the real port with puerto(), and routes every HTTP request
 * through it with a default ProxySelector. It also makes each AsyncTask's background part run on
 * its own thread and waits for it. After each test it stops the server. The static helpers open
 * and poke activities, then idle the main looper, so callers see finished results, toasts and
 * started intents.
 */
package com.fenrara.Areas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import servidor.ServidorAreas;

/** Helpers the tests share: the server stand-in reached as the proxy, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
    /**
     * A new server for each test, so the state changed by caido and the recorded corrections do
     * not carry over between tests.
     */
    protected ServidorAreas servidor;

    @Before
    public void arrancaServidor() throws Exception {
        servidor = new ServidorAreas(0, Paths.get("stubs/server/datos"));
        // Every request goes through this one HTTP proxy at the server's port on this machine,
        // whatever host the app names.
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", servidor.puerto()));
        // As on a device, the network can't be used from the main thread.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                // Checked on every request, so any URL opened on the main looper's thread throws
                // before a connection is attempted.
                if (Looper.getMainLooper().isCurrentThread()) throw new NetworkOnMainThreadException();
                return Collections.singletonList(proxy);
            }
            // Nothing is done here; the connection error still reaches the code that opened the
            // URL.
            @Override public void connectFailed(URI uri, SocketAddress direccion, IOException e) { }
        });
    }

    @After
    public void paraServidor() {
        servidor.parar();
    }

    /** Each AsyncTask's background work runs on a thread of its own, and is waited for. */
    @Before
    public void tareasEnSuHilo() {
        // Because join waits, the background part is done when the executor returns, yet it ran
        // off the main thread, so the proxy check passes. The task's main-thread steps run when
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            Thread hilo = new Thread(tarea);
            hilo.start();
            try {
                hilo.join();
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the test instead of letting it go on with
                // unfinished work.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * setClass replaces any component already in the intent, so intents taken with siguiente can
     * be passed in again. setup() takes the activity through create, start, resume and visible.
     */
    protected static <T extends Activity> T abre(Class<T> clase, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(clase, intent.setClass(
                RuntimeEnvironment.getApplication(), clase));
        T actividad = c.setup().get();
        espera();
        return actividad;
    }

    /** Lets the app's AsyncTasks and posted work finish. */
    protected static void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pulsa(Activity a, int id) {
        a.findViewById(id).performClick();
        espera();
    }

    protected static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns null when nothing was started, and otherwise removes the intent it returns, so each
     * start is seen once.
     */
    protected static Intent siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Takes keys and values in turn; an odd count makes the last key read past the end of the
     * array and throw.
     */
    protected static Intent extras(String... pares) {
        Intent i = new Intent();
        for (int k = 0; k < pares.length; k += 2) i.putExtra(pares[k], pares[k + 1]);
        return i;
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void escribe(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    protected static int filas(ListActivity lista) {
        // An activity that never set an adapter, for example one that finished before loading,
        // counts as 0 rows.
        return lista.getListAdapter() == null ? 0 : lista.getListAdapter().getCount();
    }

    /** A GPS fix, as the device's location service hands it to the listeners. */
    protected static void posicion(Context contexto, double latitud, double longitud) {
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(latitud);
        fijo.setLongitude(longitud);
        fijo.setTime(System.currentTimeMillis());
        // The fix becomes the last known location and is handed to registered listeners; espera
        // then runs anything they posted.
        shadowOf((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fijo);
        espera();
    }
}
