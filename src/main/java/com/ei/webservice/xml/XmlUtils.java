package com.ei.webservice.xml;

import android.text.TextUtils;

import com.ei.utils.Log;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;
import com.ei.webservice.json.JSONUtils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * Parses the answer with the SAX handler (namespace aware, so local names are set). Returns
	 * true when the return code is 0. Otherwise the listener gets a ServiceException (the
	 * answer's code and message, or a default message) or, when the answer cannot be read, a
	 * WebServiceException, and false is returned.
	 */
	public static boolean parseInputSourceAndHandleErrorsAndDefaultMessages(final EIXmlParser parser, final InputSource inputSource,
			final WebServiceListener listener, final WebService webService) {
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(inputSource, parser);
		} catch (final IOException | SAXException | ParserConfigurationException e) {
			Log.e(e);
			webService.publishError(new WebServiceException(JSONUtils.DEFAULT_PARSING_ERROR_MESSAGE, e), listener);
			return false;
		}
		if (parser.returnCode != 0) {
			final String message = TextUtils.isEmpty(parser.returnMessage) ? JSONUtils.DEFAULT_SERVICE_ERROR_MESSAGE : parser.returnMessage;
			webService.publishError(new ServiceException(message, parser.returnCode), listener);
			return false;
		}
		return true;
	}
}
