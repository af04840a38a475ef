package com.ei.webservice;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Writes a multipart body under the given content type, so the header names the same boundary
 * as the parts.
 */
public class EIMultiPartBody extends RequestBody {

	private final MultipartBody body;

	private final MediaType contentType;

	public EIMultiPartBody(final MultipartBody body, final MediaType contentType) {
		this.body = body;
		this.contentType = contentType;
	}

	@Override
	public MediaType contentType() {
		return this.contentType;
	}

	@Override
	public long contentLength() throws IOException {
		return this.body.contentLength();
	}

	@Override
	public void writeTo(final BufferedSink sink) throws IOException {
		this.body.writeTo(sink);
	}
}
