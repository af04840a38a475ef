package com.ei.webservice.xml;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of an XML answer. It gathers the text of the elements in a buffer and holds the
 * return code (0 on success) and message that subclasses read from the answer.
 */
public abstract class EIXmlParser extends DefaultHandler {

	protected int returnCode = 0;

	protected String returnMessage;

	private final StringBuilder stringBuilder = new StringBuilder();

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		this.stringBuilder.append(ch, start, length);
	}

	/** The text gathered since the last reset, null when there is none. */
	public String getBuffer() {
		return this.stringBuilder.length() > 0 ? this.stringBuilder.toString() : null;
	}

	public StringBuilder getStringBuilder() {
		return this.stringBuilder;
	}

	public void resetBuffer() {
		this.stringBuilder.setLength(0);
	}
}
