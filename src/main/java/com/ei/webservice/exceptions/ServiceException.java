package com.ei.webservice.exceptions;

/**
 * The answer was received but the service reported an error: the code and the message come from
 * the answer itself (the JSON envelope or the XML return code).
 */
public class ServiceException extends WebServiceException {

	private final String resultMessage;

	private final int resultCode;

	public ServiceException(final String resultMessage, final int resultCode) {
		super(resultMessage);
		this.resultMessage = resultMessage;
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return this.resultMessage;
	}

	public int getResultCode() {
		return this.resultCode;
	}
}
