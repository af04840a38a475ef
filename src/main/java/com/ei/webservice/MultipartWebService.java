/*
 * Builds multipart/form-data request bodies for a web service by handing the media type and body
 * to a helper that owns one random boundary, so the Content-Type header and the part separators
 * match. For HTTP methods that allow a body, each request parameter becomes a form part; methods
 * that require a body but have no parameters get an empty one.
 */
package com.ei.webservice;

import androidx.annotation.Nullable;

import com.ei.extensions.StringExtensionsKt;

import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

import okio.ByteString;

public abstract class MultipartWebService extends WebService {

    /**
     * One helper per service instance, so the boundary stays the same for every call on that
     * service.
     */
    private final MultipartWebServiceHelper helper = new MultipartWebServiceHelper();

    public MultipartWebService(final String serviceUrl, final WebServiceListener listener) {
        this(serviceUrl, listener, false);
    }

    public MultipartWebService(final String serviceUrl, final WebServiceListener listener,
                               final boolean ignoreSSLError) {
        super(serviceUrl, listener, ignoreSSLError);
    }

    @Override
    public MediaType getMediaType() {
        return helper.getMediaType();
    }

    @Override
    public @Nullable
    RequestBody getRequestBody() {
        return helper.getRequestBody(this);
    }

    public static class MultipartWebServiceHelper {

        public static final String MEDIA_TYPE_MULTIPART_FORM = "multipart/form-data; boundary=";

        /**
         * Generated once per helper; both getMediaType and the MultipartBody.Builder read it,
         * which keeps the header boundary equal to the one in the body.
         */
        private String boundary = UUID.randomUUID().toString();

        public MediaType getMediaType() {
            return MediaType.parse(MEDIA_TYPE_MULTIPART_FORM + this.boundary);
        }

        public RequestBody getRequestBody(final WebService service) {
            if (!HttpMethod.permitsRequestBody(service.getHttpMethod().toString())) {
                // there shouldn't be any body
                return null;
            } else {
                final List<RequestParameter> requestParameters = service.getRequestParameters();
                if (requestParameters != null && !requestParameters.isEmpty()) {
                    final MultipartBody.Builder builder = new MultipartBody.Builder(this.boundary);
                    builder.setType(MultipartBody.FORM);

                    for (final RequestParameter par : requestParameters) {
                        final MediaType contentType = par.getContentType();
                        // A parameter without a content type is sent as a plain text field; its
                        // value is cast to String and null becomes an empty string.
                        if (contentType == null) {
                            builder.addFormDataPart(par.name, par.value != null ? (String) par.value : "");
                        } else {
                            // With a content type the parameter becomes a file part under its
                            // normalized filename; null data yields an empty part of that type.
                            builder.addFormDataPart(par.name, StringExtensionsKt.normalize(par.filename),
                                    par.data == null ?
                                            RequestBody.create(par.getContentType(), "") :
                                            RequestBody.create(par.getContentType(), ByteString.of(par.data)));
                        }
                    }

                    // Wrapped with getMediaType so the advertised type carries the same boundary
                    // as the built body.
                    return new EIMultiPartBody(builder.build(), getMediaType());
                } else if (HttpMethod.requiresRequestBody(service.getHttpMethod().toString())) {
                    // Call requires body => send empty byte array
                    return RequestBody.create(null, new byte[]{});
                }
            }
            // Reached when a body is allowed but not required and there are no parameters, so no
            // body is sent.
            return null;
        }

    }
}
