/*
 * Base for XML web services sent by POST. It adds the web service version, app token and terminal
 * mode to the default parameters, parses the response with the subclass's parser through XmlUtils,
 * and passes a successful parser to handleParserSuccess. There is no failure callback: a failed
 * parse only yields false, with error reporting left to XmlUtils and the listener.
 */
package com.e_i.presse.core.webservice;

import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.xml.EIXmlParser;
import com.ei.webservice.xml.XmlUtils;

import org.xml.sax.InputSource;

public abstract class XmlWebserviceBase<T extends EIXmlParser> extends WebService {

    public XmlWebserviceBase(String url, WebServiceListener wsListener) {
        super(url, wsListener);
    }

    @Override
    public void addDefaultParameters() {
        super.addDefaultParameters();
        addParameter("_wsversion", getWebserviceVersion());
        addParameter("pTokenApplication", getAppIdentification());
        addParameter("pTerminalMode", getDeviceType());
    }

    @Override
    public String getBaseUrl() {
        return getWebserviceBaseUrl();
    }

    @Override
    public HTTP_METHOD getHttpMethod() {
        return HTTP_METHOD.POST;
    }

    public abstract String getAppIdentification();

    public abstract String getDeviceType();

    public abstract T getParser();

    public abstract void handleParserSuccess(final T parser);

    @Override
    public boolean needsAuthentication() {
        return false;
    }

    @Override
    public boolean parseResponse(InputSource inputSource) {
        final T parser = getParser();
        // Without a parser the response is not read and false is returned.
        if (parser != null) {
            final boolean handleParsedData = XmlUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(parser, inputSource,
                    getWsListener(), this);
            if (handleParsedData) {
                // When publishHandler is set, success handling is posted to it and can happen
                // after this method returns.
                if (publishHandler != null) {
                    publishHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleParserSuccess(parser);
                        }
                    });
                } else {
                    handleParserSuccess(parser);
                }
            }
            return handleParsedData;
        }
        return false;
    }

    public abstract String getWebserviceBaseUrl();

    public abstract String getWebserviceVersion();
}
