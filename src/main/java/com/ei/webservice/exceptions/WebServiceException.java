package com.ei.webservice.exceptions;

/**
 * Base of every error a web service hands to its listener. Used as is for failures that are
 * neither a service error nor a network or connection failure (bad URL, unreadable answer).
 */
public class WebServiceException extends Exception {

	public WebServiceException(final String message) {
		super(message);
	}

	public WebServiceException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
