package com.e_i.presse.core.webservice;

import androidx.annotation.Nullable;

import com.ei.webservices.WebServiceResponse;

/**
 * The envelope of every JSON answer of the backend, mapped by Gson onto the subclass that names
 * the payload type: {"code": 0, "message": "...", "result": payload}. The code and message are
 * the library's envelope; a code other than 0 is the service's error code.
 */
public class JsonResponseBase<D> extends WebServiceResponse {

    @Nullable
    private D result;

    @Nullable
    public D getResult() {
        return result;
    }
}
