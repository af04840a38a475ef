package com.e_i.presse.webservice

import com.e_i.presse.ApplicationData
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.JsonWebserviceBase2
import com.e_i.presse.core.webservice.JsonWebserviceParameters
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.SessionData

/**
 * Base of the app's JSON webservices: the application identification, version, device OS and type
 * and the base URL come from ApplicationData; the sign-in flag from SessionData.
 */
abstract class JsonWebserviceBase<D, R : JsonResponseBase<D>, T : JsonParserBase<R>>(
    relativeUrl: String,
    listener: WebServiceListenerBase2<D> = WebServiceListenerBase2()
) : JsonWebserviceBase2<D, R, T>(
    relativeUrl,
    JsonWebserviceParameters(SessionData.isUserAuthenticated()),
    listener
) {
    override val appIdentification: String?
        get() = ApplicationData.getApplicationIdentification()

    override val applicationVersion: String?
        get() = ApplicationData.getApplicationVersion()

    override val deviceOs: String?
        get() = ApplicationData.getDeviceOs()

    override val deviceType: String?
        get() = ApplicationData.getDeviceType()

    override val webserviceBaseUrl: String?
        get() = ApplicationData.getWebserviceBaseUrl()
}
