package com.ei.webservice;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.EIApplication;
import com.ei.utils.Log;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;

import org.xml.sax.InputSource;

/**
 * One call of a backend service, run on its own thread (start() sends it, interrupt() drops it).
 * The URL is getBaseUrl() followed by the relative URL given at construction. Parameters go in
 * the query string for methods without a body and in a form body otherwise; subclasses add theirs
 * with addParameter, the default ones are added by addDefaultParameters() when the call runs.
 * The answer goes to parseResponse; the listener hears of the start, the errors and the end.
 */
public abstract class WebService extends Thread {

	public enum HTTP_METHOD {
		GET, POST, PUT
	}

	/** The media type of form bodies. */
	protected static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

	private final String serviceUrl;

	private final WebServiceListener wsListener;

	private final List<RequestParameter> requestParameters = new ArrayList<>();

	private final Map<String, String> headerParameters = new LinkedHashMap<>();

	/**
	 * Handler of the thread that created the service, when that thread has a looper (the main
	 * thread): the listener and the parsing callbacks are posted to it. Null otherwise, and then
	 * they run on the service's thread.
	 */
	protected Handler publishHandler;

	private volatile Call call;

	private volatile boolean stopped = false;

	public WebService(final String serviceUrl, final WebServiceListener listener) {
		this(serviceUrl, listener, false);
	}

	/**
	 * @param ignoreSSLError unused: the server's certificate and host name are always checked.
	 */
	public WebService(final String serviceUrl, final WebServiceListener listener, final boolean ignoreSSLError) {
		this.serviceUrl = serviceUrl;
		this.wsListener = listener;
		final Looper looper = Looper.myLooper();
		this.publishHandler = looper != null ? new Handler(looper) : null;
	}

	public abstract String getBaseUrl();

	public abstract boolean needsAuthentication();

	/**
	 * Reads the answer. Returns whether it was accepted; on a refusal the parsing helpers have
	 * already told the listener.
	 */
	public abstract boolean parseResponse(InputSource inputSource);

	public HTTP_METHOD getHttpMethod() {
		return HTTP_METHOD.GET;
	}

	public WebServiceListener getWsListener() {
		return this.wsListener;
	}

	public void addParameter(final String name, final Object value) {
		this.requestParameters.add(new RequestParameter(name, value));
	}

	public List<RequestParameter> getRequestParameters() {
		return this.requestParameters;
	}

	/**
	 * Parameters sent with every call of the service, added when the call runs. None at this
	 * level.
	 */
	public void addDefaultParameters() {
		// Subclasses add theirs after calling super.
	}

	/**
	 * Headers sent with every call of the service, added when the call runs. None at this level.
	 */
	public void addDefaultHeaders() {
		// Subclasses add theirs with addHeaderParameters.
	}

	/** A header of the request; a second value under the same name replaces the first. */
	public void addHeaderParameters(final String name, final String value) {
		this.headerParameters.put(name, value);
	}

	public MediaType getMediaType() {
		return MEDIA_TYPE_FORM;
	}

	/**
	 * The form body of the parameters, null for methods without a body. A null value is sent as
	 * an empty string.
	 */
	@Nullable
	public RequestBody getRequestBody() {
		final String method = this.getHttpMethod().toString();
		if (!HttpMethod.permitsRequestBody(method)) {
			return null;
		}
		if (!this.requestParameters.isEmpty()) {
			final FormBody.Builder form = new FormBody.Builder();
			for (final RequestParameter parameter : this.requestParameters) {
				form.add(parameter.name, valueOf(parameter));
			}
			final Buffer buffer = new Buffer();
			try {
				form.build().writeTo(buffer);
			} catch (final IOException e) {
				// Writing to a memory buffer does not fail.
				Log.e(e);
			}
			return RequestBody.create(buffer.readByteString(), this.getMediaType());
		}
		if (HttpMethod.requiresRequestBody(method)) {
			return RequestBody.create(new byte[] {}, null);
		}
		return null;
	}

	/**
	 * Whether a failure to reach the server is worth reporting in the logs. By default only when
	 * it is not explained by the device being offline.
	 */
	public boolean shouldReportConnectionException(@NonNull final Throwable exception, final boolean offline, @Nullable final HttpUrl url) {
		return !offline;
	}

	/**
	 * Drops the call: the request is cancelled and the listener hears nothing more of it.
	 */
	@Override
	public void interrupt() {
		this.stopped = true;
		super.interrupt();
		final Call current = this.call;
		if (current != null) {
			current.cancel();
		}
	}

	@Override
	public void run() {
		this.addDefaultParameters();
		this.addDefaultHeaders();
		this.publish(this.wsListener, new Runnable() {
			@Override
			public void run() {
				wsListener.onServiceStarted(WebService.this);
			}
		});
		HttpUrl url = null;
		try {
			url = this.buildUrl();
			final Request.Builder request = new Request.Builder().url(url);
			for (final Map.Entry<String, String> header : this.headerParameters.entrySet()) {
				request.header(header.getKey(), header.getValue());
			}
			final String method = this.getHttpMethod().toString();
			request.method(method, HttpMethod.permitsRequestBody(method) ? this.getRequestBody() : null);
			this.call = this.getClient().newCall(request.build());
			if (this.stopped) {
				return;
			}
			try (Response response = this.call.execute()) {
				if (!response.isSuccessful()) {
					throw new NetworkException("HTTP " + response.code() + " : " + url);
				}
				final String body = response.body().string();
				if (!this.stopped) {
					this.parseResponse(new InputSource(new StringReader(body)));
				}
			}
		} catch (final WebServiceException e) {
			this.publishError(e, this.wsListener);
		} catch (final IOException e) {
			this.publishError(this.toWebServiceException(e, url), this.wsListener);
		} finally {
			this.publish(this.wsListener, new Runnable() {
				@Override
				public void run() {
					wsListener.onServiceFinished(WebService.this);
				}
			});
		}
	}

	private HttpUrl buildUrl() throws WebServiceException {
		final HttpUrl url = HttpUrl.parse(this.getBaseUrl() + this.serviceUrl);
		if (url == null) {
			throw new WebServiceException("URL invalide : " + this.getBaseUrl() + this.serviceUrl);
		}
		if (HttpMethod.permitsRequestBody(this.getHttpMethod().toString())) {
			return url;
		}
		final HttpUrl.Builder builder = url.newBuilder();
		for (final RequestParameter parameter : this.requestParameters) {
			builder.addQueryParameter(parameter.name, valueOf(parameter));
		}
		return builder.build();
	}

	/**
	 * Connection failures (server unreachable) become ConnectionException, and are logged when
	 * shouldReportConnectionException says so; the other transfer failures become
	 * NetworkException.
	 */
	private WebServiceException toWebServiceException(final IOException e, final HttpUrl url) {
		if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof NoRouteToHostException
				|| e instanceof SSLException) {
			// Without a network the host name cannot be resolved.
			if (this.shouldReportConnectionException(e, e instanceof UnknownHostException, url)) {
				Log.e("Connexion impossible : " + url);
				Log.e(e);
			}
			return new ConnectionException("Connexion au serveur impossible", e);
		}
		return new NetworkException("Erreur réseau", e);
	}

	/**
	 * Hands the error to the listener the way the other listener calls go (on the publish
	 * handler when there is one), so the parsing helpers keep the order of the calls.
	 */
	public void publishError(final WebServiceException e, final WebServiceListener listener) {
		this.publish(listener, new Runnable() {
			@Override
			public void run() {
				listener.onError(e, WebService.this);
			}
		});
	}

	/** Runs the listener call on the publish handler, unless there is no listener or the call was dropped. */
	private void publish(final WebServiceListener listener, final Runnable listenerCall) {
		if (listener == null || this.stopped) {
			return;
		}
		if (this.publishHandler != null) {
			this.publishHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!stopped) {
						listenerCall.run();
					}
				}
			});
		} else {
			listenerCall.run();
		}
	}

	private OkHttpClient getClient() {
		// The application's client carries its interceptors and certificate pins.
		final EIApplication application = EIApplication.getApplication();
		return application != null ? application.getOkHttpClient() : WebServiceClient.getClient();
	}

	private static String valueOf(final RequestParameter parameter) {
		return parameter.value != null ? String.valueOf(parameter.value) : "";
	}
}
