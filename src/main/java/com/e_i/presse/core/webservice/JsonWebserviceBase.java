/*
 * Base for JSON web services. It adds shared query parameters, sends them by GET to a base URL
 * supplied by the subclass, and turns the response into a parser result. parseResponse asks the
 * subclass for a parser and lets JSONUtils parse the input and report errors to the listener. It
 * then calls exactly one of handleParserSuccess or handleParserFailure, posted through the
 * inherited publishHandler when one is set. Subclasses supply the identification strings, the
 * parser and the base URL; the parameters object supplies the authentication flag.
 */
package com.e_i.presse.core.webservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.json.JSONParser;
import com.ei.webservice.json.JSONUtils;

import okhttp3.HttpUrl;

import org.xml.sax.InputSource;

@Deprecated
public abstract class JsonWebserviceBase<T extends JSONParser> extends WebService {

    /**
     * Caller state read while building requests; only isUserAuthenticated is used here.
     */
    protected final JsonWebserviceParameters parameters;

    public JsonWebserviceBase(@NonNull String url, @NonNull JsonWebserviceParameters parameters, WebServiceListener wsListener) {
        super(url, wsListener);
        this.parameters = parameters;
    }

    @Override
    public void addDefaultParameters() {
        // The parent's default parameters are kept, and the five below are added to them on every
        // request.
        super.addDefaultParameters();
        addParameter("app", getAppIdentification());
        addParameter("os", getDeviceOs());
        addParameter("version", getApplicationVersion());
        addParameter("mode", getDeviceType());
        addParameter("isUserAuthenticated", parameters.isUserAuthenticated());
    }

    @Override
    public String getBaseUrl() {
        return getWebserviceBaseUrl();
    }

    @Override
    public HTTP_METHOD getHttpMethod() {
        return HTTP_METHOD.GET;
    }

    public abstract String getAppIdentification();

    public abstract String getApplicationVersion();

    public abstract String getDeviceOs();

    public abstract String getDeviceType();

    public abstract T getParser();

    /**
     * Does nothing by default; error reporting is left to JSONUtils and the listener.
     */
    public void handleParserFailure(final T parser) {

    }

    public abstract void handleParserSuccess(final T parser);

    @Override
    public boolean needsAuthentication() {
        return false;
    }

    @Override
    public boolean parseResponse(InputSource inputSource) {
        final T parser = getParser();
        // With no parser, false is returned and neither callback runs.
        if (parser != null) {
            final boolean handleParsedData = JSONUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(parser,
                    inputSource, getWsListener(), this);
            if (handleParsedData) {
                // When publishHandler is set, the callback runs later through it, so it may run
                // after this method has already returned true.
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
            } else {
                if (publishHandler != null) {
                    publishHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleParserFailure(parser);
                        }
                    });
                } else {
                    handleParserFailure(parser);
                }
            }
            return handleParsedData;
        }
        return false;
    }

    @Override
    public boolean shouldReportConnectionException(@NonNull Throwable exception, boolean offline, @Nullable HttpUrl url) {
        return false;
    }

    public abstract String getWebserviceBaseUrl();
}
