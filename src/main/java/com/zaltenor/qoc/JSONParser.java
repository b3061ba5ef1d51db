/*
 * Fetches a url with Apache HttpClient and returns the response body as one string for callers to
 * parse.
 */
package com.zaltenor.qoc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONParser {

	/**
	 * Reads the feed at url and returns its body, or "" when the request fails.
	 */
	public String readJSON(String url) {
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Only status 200 reads the body; any other status logs the url and leaves the result
			// empty.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream content = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, so the lines are joined without them, which
					// JSON text doesn't rely on.
					builder.append(line);
				}
			} else {
				Log.e(JSONParser.class.getName(), "Failed to download " + url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
