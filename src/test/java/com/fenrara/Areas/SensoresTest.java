/*
 * Checks the level screen AreasCalzos against accelerometer events, and ClaseGPS against simulated
 * GPS fixes. The accelerometer is added to the sensor manager after create but before start and
 * resume, and events reach whatever listeners are registered at that moment. The GPS test uses
 * PruebaApp.posicion both for the last known fix and for later updates.
 */
package com.fenrara.Areas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class SensoresTest extends PruebaApp {

    private static int visible(AreasCalzos c, int id) {
        return c.findViewById(id).getVisibility();
    }

    @Test
    public void nivelMuestraInclinacionYFlechas() {
        // Built by hand rather than with abre so the accelerometer can be added before the screen
        // registers its listener on resume.
        ActivityController<AreasCalzos> controlador = Robolectric.buildActivity(AreasCalzos.class).create();
        AreasCalzos calzos = controlador.get();
        SensorManager sm = (SensorManager) calzos.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sombra = shadowOf(sm);
        Sensor acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sombra.addSensor(acelerometro);
        controlador.start().resume().visible();
        sombra.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acelerometro)
                .setValues(new float[] {0f, 0f, 9.8f}).setTimestamp(1000).build());
        sombra.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acelerometro)
                .setValues(new float[] {0.5f, -0.3f, 9.7f}).setTimestamp(4000).build());
        // The shown values match the second event scaled by 100: 0.5 gives 50 and -0.3 gives -30.
        assertEquals("       Ladeo (X): 50", ((TextView) calzos.findViewById(R.id.txtAccX)).getText().toString());
        assertEquals("Inclinación (Y): -30", ((TextView) calzos.findViewById(R.id.txtAccY)).getText().toString());
        // With this tilt the first two arrows show and imageView3 is hidden.
        assertEquals(View.VISIBLE, visible(calzos, R.id.imageView1));
        assertEquals(View.VISIBLE, visible(calzos, R.id.imageView2));
        assertEquals(View.INVISIBLE, visible(calzos, R.id.imageView3));

        sombra.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acelerometro)
                .setValues(new float[] {0.05f, 0.02f, 9.8f}).setTimestamp(7000).build());
        // A nearly flat reading of 0.05 and 0.02 swaps them: imageView3 shows and imageView1 is
        // hidden.
        assertEquals(View.VISIBLE, visible(calzos, R.id.imageView3));
        assertEquals(View.INVISIBLE, visible(calzos, R.id.imageView1));
        controlador.pause().stop();
        // After pause and stop the screen must no longer be registered for sensor events.
        assertEquals(false, sombra.hasListener(calzos));
    }

    @Test
    public void ultimaPosicionParaQuienLaPida() {
        Context app = RuntimeEnvironment.getApplication();
        posicion(app, 40.1, -3.7);
        ClaseGPS gps = new ClaseGPS(app);
        assertEquals(40.1, gps.getLocation().getLatitude(), 1e-9); // the last known fix, before any update
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Registering gps as a listener on the main looper lets the next simulated fix replace
        // what getLocation returns.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        posicion(app, 40.2, -3.7);
        assertEquals(40.2, gps.getLocation().getLatitude(), 1e-9);
    }
}
