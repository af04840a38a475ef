package com.ei.webservice;

import com.ei.utils.EiCookieManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * The OkHttp clients of the web services. They share one connection pool and keep the session
 * cookies in EiCookieManager, so the WebViews see the same session.
 */
public final class WebServiceClient {

	private static final int TIMEOUT_IN_SECONDS = 30;

	private static OkHttpClient client;

	private WebServiceClient() {
	}

	/**
	 * The shared client, built on first use.
	 */
	public static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.cookieJar(EiCookieManager.INSTANCE)
					.connectTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
					.readTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
					.writeTimeout(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	/**
	 * The shared client restricted to the given pins: host pattern -> pin ("sha256/..."). Each
	 * call builds a new client on the shared pool.
	 */
	public static OkHttpClient getClientWithCertificatePinning(final HashMap<String, String> pins) {
		final CertificatePinner.Builder pinner = new CertificatePinner.Builder();
		for (final Map.Entry<String, String> pin : pins.entrySet()) {
			pinner.add(pin.getKey(), pin.getValue());
		}
		return getClient().newBuilder().certificatePinner(pinner.build()).build();
	}
}
