package com.ei.webservice;

import com.ei.webservice.exceptions.WebServiceException;

/**
 * Follows one call of a web service. The calls are made on the thread the service was created
 * on when it has a looper (see WebService.publishHandler), otherwise on the service's own thread.
 */
public interface WebServiceListener {

	/** Called before the request is sent. */
	void onServiceStarted(WebService webService);

	/** Called last, whatever the outcome, unless the service was interrupted. */
	void onServiceFinished(WebService webService);

	/**
	 * Called when the call failed: ServiceException when the answer carries an error code,
	 * ConnectionException or NetworkException when the server could not be reached or the
	 * transfer failed, a plain WebServiceException otherwise.
	 */
	void onError(WebServiceException e, WebService webService);
}
