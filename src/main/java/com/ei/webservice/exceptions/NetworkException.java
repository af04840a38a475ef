package com.ei.webservice.exceptions;

/**
 * The exchange with the server failed after the connection was made: the transfer broke off, or
 * the server answered with an HTTP error status instead of the page.
 */
public class NetworkException extends WebServiceException {

	public NetworkException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public NetworkException(final String message) {
		super(message);
	}
}
