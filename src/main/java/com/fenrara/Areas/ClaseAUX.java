package com.fenrara.Areas;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Application object of the app: it knows the main and the backup server and keeps the one in use.
 * Screens cast getApplication() to it; the menus also make one with new just to call checkconn.
 */
public class ClaseAUX extends Application {
	private static final String DIR1 = "http://servidor.example";
	private static final String DIR2 = "http://respaldo-servidor.example";
	// Until a check sets it, the main server is the one in use.
	private String servidor = DIR1;

	//Comprueba si el dispositivo tiene una red conectada
	public boolean checkconn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		return red != null && red.isConnected();
	}

	//Devuelve el servidor principal si responde, si no el de respaldo, y "" si ninguno responde
	public String checkserver() {
		if (responde(DIR1)) return DIR1;
		if (responde(DIR2)) return DIR2;
		return "";
	}

	private boolean responde(String dir) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(dir + "/restapi.php").openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(3000);
			return con.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}

	public void setserver(String servidor) {
		this.servidor = servidor;
	}

	public String getserver() {
		return servidor;
	}

	public String getdir1() {
		return DIR1;
	}
}
