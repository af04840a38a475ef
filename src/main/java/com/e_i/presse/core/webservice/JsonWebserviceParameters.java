package com.e_i.presse.core.webservice;

/**
 * Values every JSON web service sends with its default parameters.
 */
public class JsonWebserviceParameters {

    private final boolean isUserAuthenticated;

    public JsonWebserviceParameters(boolean isUserAuthenticated) {
        this.isUserAuthenticated = isUserAuthenticated;
    }

    public boolean isUserAuthenticated() {
        return isUserAuthenticated;
    }
}
