package com.dortavex.NinjaAttack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppInfo;

/**
 * Singleton that asks the ads controller whether ads are enabled.
 */
public final class AdStatusFetcher {

	private static AdStatusFetcher instance;  // Singleton instance
	private String adsUrl = "http://ads.example/vAppAdsController";

	/**
	 * Creates the instance on first call; an "Ads-Url" application property, when set, replaces
	 * the default URL.
	 */
	public static AdStatusFetcher getInstance() {

		if (instance == null) {
			instance = new AdStatusFetcher();
			String url = NinjaAttack.midlet.getAppProperty("Ads-Url");
			if (url != null) {
				instance.adsUrl = url;
			}
		}
		return instance;
	}

	/**
	 * Sends a "get" request and returns the "VservAppAdsEnabled" response header, or null when the
	 * header is absent. The body is read to the end first.
	 */
	public final String fetchAdsEnabled() {

		try {
			HttpConnection httpConnection = null;
			InputStream dataInputStream = null;
			OutputStream outputStream = null;

			try {
				// Establish HTTP connection
				httpConnection = openRequest("get");

				// Open output stream
				outputStream = httpConnection.openOutputStream();

				// Prepare to read response
				StringBuffer responseBuffer = new StringBuffer();
				dataInputStream = httpConnection.openDataInputStream();

				// Read the response byte by byte
				int byteRead;
				while ((byteRead = dataInputStream.read()) != -1) {
					responseBuffer.append((char) byteRead);
				}

				// Get the value of "VservAppAdsEnabled" from the response header
				return httpConnection.getHeaderField("VservAppAdsEnabled");
			} finally {
				// Ensure all resources are closed properly
				if (dataInputStream != null) {
					// Streams are closed before the connection that opened them.
					dataInputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (httpConnection != null) {
					httpConnection.close();
				}
			}
		} catch (Throwable thrown) {
			// Any failure, including IOException, leaves as an unchecked throw, so this method
			// declares no exceptions.
			throw sneakyThrow(thrown);
		}
	}

	// A POST to the ads controller with the app's id and the request's code
	public final HttpConnection openRequest(String requestCode) throws IOException {
		HttpConnection httpConnection = (HttpConnection) Connector.open(adsUrl);
		httpConnection.setRequestMethod(HttpConnection.POST);
		httpConnection.setRequestProperty("smAppId", AppInfo.appId);
		httpConnection.setRequestProperty("RequestCode", requestCode);
		return httpConnection;
	}

	// Rethrows any exception, including checked ones, without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so no ClassCastException occurs and the original throwable
		// propagates unchanged.
		throw (T) thrown;
	}
}
