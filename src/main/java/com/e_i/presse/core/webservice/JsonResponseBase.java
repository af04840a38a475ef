package com.e_i.presse.core.webservice;

import androidx.annotation.Nullable;

/**
 * The envelope of every JSON answer of the backend, mapped by Gson onto the subclass that names
 * the payload type: {"code": 0, "message": "...", "result": payload}. A code other than 0 is the
 * service's error code, the message its text.
 */
public class JsonResponseBase<D> {

    private int code;

    @Nullable
    private String message;

    @Nullable
    private D result;

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public D getResult() {
        return result;
    }
}
