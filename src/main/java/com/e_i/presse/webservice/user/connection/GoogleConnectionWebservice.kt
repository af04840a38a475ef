package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/**
 * Web-service signing the user in with the server auth code of a Google sign-in.
 */
class GoogleConnectionWebservice(authCode: String, useGoogleCredentials: Boolean) :
    JsonWebserviceBase<ConnectionDto, ConnectionResponse, ConnectionParser>("gprf/connectgoogle") {
    init {
        addParameter("authCode", authCode)
        addParameter("useGoogleCredentials", useGoogleCredentials)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): ConnectionParser = ConnectionParser()
}
