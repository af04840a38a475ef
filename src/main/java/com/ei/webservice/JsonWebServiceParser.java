package com.ei.webservice;

/**
 * JsonWebServiceParser class. Holds the web service response of the given
 * type.
 * 
 * @param <T> the generic type
 */
public abstract class JsonWebServiceParser<T extends WebServiceResponseInterface> {

	/** The web service response. */
	private T webServiceResponse;

	/**
	 * Gets the web service response.
	 * 
	 * @return the webServiceResponse
	 */
	public T getWebServiceResponse() {
		return webServiceResponse;
	}

	/**
	 * Class object of T, so the concrete response type is known at runtime despite type erasure.
	 */
	public abstract Class<T> getWSResponseClass();

	/**
	 * @param webServiceResponse the webServiceResponse to set
	 */
	public void setWebServiceResponse(final T webServiceResponse) {
		this.webServiceResponse = webServiceResponse;
	}
}
