package com.ei.webservice;

/**
 * The envelope of a JSON answer: a code (0 on success, an error code otherwise) and an optional
 * message. JSONUtils reads both to decide between success and ServiceException.
 */
public interface WebServiceResponseInterface {

	int getCode();

	String getMessage();
}
