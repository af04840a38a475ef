package com.e_i.presse.webservice

import com.e_i.presse.ApplicationData
import com.e_i.presse.core.webservice.JsonWebserviceParameters
import com.e_i.presse.SessionData
import com.ei.webservice.WebServiceListener
import com.ei.webservice.json.JSONParser
import com.e_i.presse.core.webservice.JsonWebserviceBase as CoreJsonWebserviceBase

/**
 * Base of the app's JSON webservices that answer through their own listener interface rather
 * than a WebServiceListenerBase2: the same default parameters and base URL as JsonWebserviceBase.
 */
abstract class ListenerJsonWebserviceBase<T : JSONParser<*>>(relativeUrl: String, listener: WebServiceListener) :
    CoreJsonWebserviceBase<T>(relativeUrl, JsonWebserviceParameters(SessionData.isUserAuthenticated()), listener) {

    override fun getAppIdentification(): String = ApplicationData.getApplicationIdentification()

    override fun getApplicationVersion(): String = ApplicationData.getApplicationVersion()

    override fun getDeviceOs(): String = ApplicationData.getDeviceOs()

    override fun getDeviceType(): String = ApplicationData.getDeviceType()

    override fun getWebserviceBaseUrl(): String = ApplicationData.getWebserviceBaseUrl()
}
