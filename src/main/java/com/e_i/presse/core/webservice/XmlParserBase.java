/*
 * SAX parser base that copies the response's return code and message from the code_retour and
 * msg_retour elements into the inherited fields, and holds a typed result for subclasses to fill.
 */
package com.e_i.presse.core.webservice;

import com.ei.webservice.xml.EIXmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class XmlParserBase<T> extends EIXmlParser {

    protected T result;

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (getBuffer() != null) {
            if (localName.equals("code_retour")) {
                try {
                    // A non-numeric code aborts the parse with a SAXException carrying the raw
                    // text.
                    returnCode = Integer.valueOf(getBuffer());
                } catch (NumberFormatException e) {
                    throw new SAXException("return code = " + getBuffer());
                }
            } else if (localName.equals("msg_retour")) {
                // Text such as '<!-- note -->Hello' is cut up to and including the first '-->',
                // leaving 'Hello' as the message.
                if (getBuffer().indexOf("<!--") != -1) {
                    final int indexOfEndOfCData = getBuffer().indexOf("-->");
                    getStringBuilder().delete(0, indexOfEndOfCData + 3);
                }

                returnMessage = getBuffer();
            }
        }
    }

    public T getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing on each opening tag limits the buffer to text read since the latest start tag.
        resetBuffer();
    }
}
