/*
 * Fetches a URL with a blocking GET and returns the whole body, read in 1024-byte chunks into
 * memory and decoded as UTF-8; the connection is disconnected in every case, also on failure.
 */
package com.webservices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Webservice {

	/**
	 * HTTP GET of url; returns the reply's body as text.
	 */
	public static String get_response(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// For a status of 400 and up getInputStream throws, so callers get an exception, not
			// the error body.
			InputStream myInput = connection.getInputStream();
			ByteArrayOutputStream myOutput = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myInput.close();
			return myOutput.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
