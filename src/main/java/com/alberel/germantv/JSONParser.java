/*
 * Makes a GET request with ten-second connect and read limits and joins the body's lines; the ""
 * result is what callers such as GenreActivity treat as no connection.
 */
package com.alberel.germantv;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a URL with GET and returns its body text, or "" on any failure. */
public class JSONParser {

	public String downloadData(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection cc = (HttpURLConnection) new URL(url).openConnection();
			cc.setReadTimeout(10000);
			cc.setConnectTimeout(10000);
			cc.setRequestMethod("GET");
			// Any status but 200 gives "" too, so callers cannot tell a server error from no
			// network.
			if (cc.getResponseCode() != 200) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(cc.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks, so the lines are joined with nothing between them;
				// JSON text still parses.
				sb.append(line);
			}
			reader.close();
		} catch (Exception e) {
			Log.d("JSONParser", "Error in downloadData " + url, e);
			return "";
		}
		return sb.toString();
	}

	public String GetJString(String url) {
		return downloadData(url);
	}
}
