package com.ei.webservices;

import com.ei.webservice.WebServiceResponseInterface;

import java.io.Serializable;

/**
 * Base of the JSON answers: the envelope's "code" (0 on success, the error code otherwise) and
 * "message", filled by Gson beside the fields of the subclass.
 */
public class WebServiceResponse implements WebServiceResponseInterface, Serializable {

	private int code;

	private String message;

	@Override
	public int getCode() {
		return this.code;
	}

	@Override
	public String getMessage() {
		return this.message;
	}
}
