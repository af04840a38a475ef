package com.ei.webservice;

import androidx.annotation.Nullable;

import okhttp3.MediaType;

/**
 * One parameter of a request: either a plain value, or a file part (content type, data and file
 * name) for multipart bodies.
 */
public class RequestParameter {

	public final String name;

	public final Object value;

	public final byte[] data;

	public final String filename;

	private final MediaType contentType;

	public RequestParameter(final String name, final Object value) {
		this.name = name;
		this.value = value;
		this.contentType = null;
		this.data = null;
		this.filename = null;
	}

	public RequestParameter(final String name, final MediaType contentType, final byte[] data, final String filename) {
		this.name = name;
		this.value = null;
		this.contentType = contentType;
		this.data = data;
		this.filename = filename;
	}

	/** Null for a plain value. */
	@Nullable
	public MediaType getContentType() {
		return this.contentType;
	}
}
