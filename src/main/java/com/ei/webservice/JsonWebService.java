package com.ei.webservice;

import androidx.annotation.Nullable;

import com.ei.utils.Log;
import com.ei.webservice.utils.WebServiceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONException;

/**
 * Sends parameters as a JSON body for POST and PUT and uses the superclass parameters for other
 * methods or when useJsonParameters() is false.
 */
public abstract class JsonWebService extends WebService {

	/** The media type json. */
	protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	/** The json request parameters. */
	private final Map<String, Object> jsonRequestParameters = new HashMap<>();

	/**
	 * Instantiates a new json web service.
	 * 
	 * @param serviceUrl the service url
	 * @param listener   the listener
	 */
	public JsonWebService(final String serviceUrl, final WebServiceListener listener) {
		this(serviceUrl, listener, false);
	}

	/**
	 * Instantiates a new json web service.
	 * 
	 * @param serviceUrl the service url
	 */
	public JsonWebService(final String serviceUrl) {
		this(serviceUrl, null, false);
	}

	/**
	 * Instantiates a new json web service.
	 * 
	 * @param serviceUrl     the service url
	 * @param listener       the listener
	 * @param ignoreSSLError the ignore ssl error
	 */
	public JsonWebService(final String serviceUrl, final WebServiceListener listener, final boolean ignoreSSLError) {
		super(serviceUrl, listener, ignoreSSLError);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ei.webservice.WebService#addDefaultHeaders()
	 */
	@Override
	public void addDefaultHeaders() {
		this.addHeaderParameters("Accept", "text/html,application/xml,application/json");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ei.webservice.WebService#addParameter(java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	public void addParameter(final String name, final Object value) {
		// The route is chosen from the HTTP method at the time of the call, so the method must be
		// set before parameters are added. A parameter added under GET stays in the superclass
		// list even if the method later becomes POST.
		if (!this.useJsonParameters()) {
			super.addParameter(name, value);
		} else if (HTTP_METHOD.POST.equals(this.getHttpMethod()) || HTTP_METHOD.PUT.equals(this.getHttpMethod())) {
			WebServiceUtils.addJSONParameter(this.jsonRequestParameters, name, value);
		} else {
			super.addParameter(name, value);
		}
	}

	/**
	 * Encapsulate single json parameter.
	 *
	 * @return the boolean
	 */
	public boolean encapsulateSingleJSONParameter() {
		// Override to return true; the value is passed on to WebServiceUtils.getJsonParameters.
		return false;
	}

	/**
	 * @return the jsonRequestParameters
	 */
	public Map<String, Object> getJsonRequestParameters() {
		// Returns the live map, not a copy, so changes made by callers alter the body that is
		// sent.
		return this.jsonRequestParameters;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ei.webservice.WebService#getMediaType()
	 */
	@Override
	public MediaType getMediaType() {
		if (this.useJsonParameters()) {
			return MEDIA_TYPE_JSON;
		}
		return super.getMediaType();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ei.webservice.WebService#getRequestBody()
	 */
	@Override
	@Nullable
	public RequestBody getRequestBody() {
		if (!this.useJsonParameters()) {
			return super.getRequestBody();
		}

		RequestBody body = null;

		// Methods that do not permit a body, such as GET, send nothing, even when JSON parameters
		// were collected.
		if (!HttpMethod.permitsRequestBody(this.getHttpMethod().toString())) {
			// there shouldn't be any body
			body = null;
		} else if (this.jsonRequestParameters != null && !this.jsonRequestParameters.isEmpty()) {
			try {
				// Serialize the JSON parameters, optionally encapsulating a single one.
				final MediaType contentType = this.getMediaType();
				final RequestBody reqBody = RequestBody.create(contentType,
						WebServiceUtils.getJsonParameters(this.jsonRequestParameters, this.encapsulateSingleJSONParameter()));
				body = reqBody;
			} catch (final JSONException e) {
				Log.e(e);
			}
		}

		if (body != null) {
			return body;
		} else if (HttpMethod.requiresRequestBody(this.getHttpMethod().toString())) {
			// Call requires body => send empty byte array without a media type
			body = RequestBody.create(null, new byte[] {});
			return body;
		}

		return null;
	}

	/**
	 * Use json parameters.
	 *
	 * @return true, if successful
	 */
	public boolean useJsonParameters() {
		return true;
	}
}
