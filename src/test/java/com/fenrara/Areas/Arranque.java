package com.fenrara.Areas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: run with mvn -q test -Dtest=Arranque. It does the host's part: the server stand-in as
 * the proxy, the launcher activity found through the package manager, taken through create, start
 * and resume, and what its screen shows printed.
 */
public class Arranque extends PruebaApp {

    @Test
    public void arranca() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanzador, 0);
        Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity actividad = Robolectric.buildActivity(clase, lanzador).create().start().resume().visible().get();
        espera();
        System.out.println("== " + info.activityInfo.name + " ==");
        muestra(actividad.getWindow().getDecorView());
    }

    private static void muestra(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            String nombre = v.getResources().getResourceEntryName(v.getId());
            CharSequence texto = v instanceof TextView ? ((TextView) v).getText()
                    : v instanceof Spinner ? String.valueOf(((Spinner) v).getSelectedItem()) : v.getContentDescription();
            System.out.println(v.getClass().getSimpleName() + " " + nombre + ": " + texto);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) muestra(((ViewGroup) v).getChildAt(i));
        }
    }
}
