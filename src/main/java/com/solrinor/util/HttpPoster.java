/*
 * Sends a POST with no body and blocks the calling thread for up to 10 s to connect and 20 s to
 * read. It must not run on the main thread.
 */
package com.solrinor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous request to the cloud server: every parameter travels in the URL's query. Returns the
 * body of a 200 reply with its line breaks removed and trimmed; any failure gives "", never null.
 */
public class HttpPoster {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	public static String postRequest(Context context, String url) {
		HttpURLConnection connection = null;
		try {
			// A malformed URL throws here, and the catch below turns that into "".
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			// Any status other than 200 gives "" without reading the body.
			if (connection.getResponseCode() != 200) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			// readLine drops the line breaks, so a reply of "a\nb" comes back as "ab".
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				body.append(line);
			}
			reader.close();
			return body.toString().trim();
		} catch (Exception e) {
			return "";
		} finally {
			if (connection != null) {
				// disconnect runs on every path, including the early return for a non-200 status
				// and after an exception.
				connection.disconnect();
			}
		}
	}
}
