package com.ei.webservice.json;

import com.ei.webservice.JsonWebServiceParser;
import com.ei.webservice.WebServiceResponseInterface;

/**
 * Turns the text of a JSON answer into the web service response it holds.
 *
 * @param <T> the response class
 */
public abstract class JSONParser<T extends WebServiceResponseInterface> extends JsonWebServiceParser<T> {

	/**
	 * Reads the whole answer and stores the result with setWebServiceResponse.
	 */
	public abstract void parseWebServiceResponse(String response);
}
