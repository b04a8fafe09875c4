package com.fenrara.Areas;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the pairs to the server in the query string and parses its JSON reply. It never returns
 * null: when the server can't be reached or the reply is not JSON it returns an empty object.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder consulta = new StringBuilder();
			for (NameValuePair par : params) {
				if (consulta.length() > 0) consulta.append('&');
				consulta.append(URLEncoder.encode(par.getName(), "UTF-8")).append('=');
				// Un valor null se envía vacío
				if (par.getValue() != null) consulta.append(URLEncoder.encode(par.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url + "?" + consulta).openConnection();
			con.setRequestMethod(method);
			InputStream entrada = con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = entrada.read(buffer)) != -1) bytes.write(buffer, 0, n);
			entrada.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSON Parser", "Sin respuesta de " + url + ": " + e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Respuesta no JSON de " + url + ": " + e);
		}
		return new JSONObject();
	}
}
