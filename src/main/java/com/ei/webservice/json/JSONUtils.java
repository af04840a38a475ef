package com.ei.webservice.json;

import android.text.TextUtils;

import com.ei.utils.Log;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.WebServiceResponseInterface;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.xml.sax.InputSource;

public final class JSONUtils {

	/** Shown when the service reports an error without a message. */
	public static final String DEFAULT_SERVICE_ERROR_MESSAGE = "Le service a rencontré une erreur. Veuillez réessayer plus tard.";

	/** Shown when the answer cannot be read. */
	public static final String DEFAULT_PARSING_ERROR_MESSAGE = "La réponse du serveur est illisible.";

	private JSONUtils() {
	}

	/**
	 * Parses the answer with the parser and checks its envelope. Returns true when the response
	 * carries the success code 0. Otherwise the listener gets a ServiceException (the envelope's
	 * code and message, or a default message) or, when the answer cannot be read, a
	 * WebServiceException, and false is returned.
	 */
	public static boolean parseInputSourceAndHandleErrorsAndDefaultMessages(final JSONParser<?> parser, final InputSource inputSource,
			final WebServiceListener listener, final WebService webService) {
		final WebServiceResponseInterface response;
		try {
			parser.parseWebServiceResponse(read(inputSource));
			response = parser.getWebServiceResponse();
		} catch (final IOException | RuntimeException e) {
			// Gson reports malformed JSON with unchecked exceptions.
			Log.e(e);
			webService.publishError(new WebServiceException(DEFAULT_PARSING_ERROR_MESSAGE, e), listener);
			return false;
		}
		if (response == null) {
			webService.publishError(new WebServiceException(DEFAULT_PARSING_ERROR_MESSAGE), listener);
			return false;
		}
		if (response.getCode() != 0) {
			final String message = TextUtils.isEmpty(response.getMessage()) ? DEFAULT_SERVICE_ERROR_MESSAGE : response.getMessage();
			webService.publishError(new ServiceException(message, response.getCode()), listener);
			return false;
		}
		return true;
	}


	/** The whole text of the source, from its character stream or else its byte stream (UTF-8 unless it names an encoding). */
	private static String read(final InputSource inputSource) throws IOException {
		Reader reader = inputSource.getCharacterStream();
		if (reader == null) {
			reader = new InputStreamReader(inputSource.getByteStream(),
					inputSource.getEncoding() != null ? inputSource.getEncoding() : StandardCharsets.UTF_8.name());
		}
		final StringBuilder text = new StringBuilder();
		final char[] chunk = new char[4096];
		for (int read = reader.read(chunk); read != -1; read = reader.read(chunk)) {
			text.append(chunk, 0, read);
		}
		return text.toString();
	}
}
