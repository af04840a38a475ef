package com.ei.webservice.exceptions;

/**
 * The server could not be reached: no connection was established (unknown host, refused
 * connection, connect timeout, failed TLS handshake).
 */
public class ConnectionException extends WebServiceException {

	public ConnectionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
