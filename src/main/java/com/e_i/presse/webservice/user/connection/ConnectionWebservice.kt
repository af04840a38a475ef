package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/**
 * Web-service signing the user in with an e-mail and a password; resetDevices frees the devices
 * already signed in with the account.
 */
class ConnectionWebservice(email: String, password: String, resetDevices: Boolean, hasValidatedCgu: Boolean) :
    JsonWebserviceBase<ConnectionDto, ConnectionResponse, ConnectionParser>("gprf/connect") {
    init {
        addParameter("email", email)
        addParameter("password", password)
        addParameter("resetDevices", resetDevices)
        addParameter("hasValidatedCGU", hasValidatedCgu)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): ConnectionParser = ConnectionParser()
}
