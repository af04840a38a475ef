package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/**
 * Web-service signing the user in with the token of a Facebook log-in; resetDevices frees the
 * devices already signed in with the account.
 */
class FacebookConnectionWebservice(token: String, resetDevices: Boolean) :
    JsonWebserviceBase<ConnectionDto, ConnectionResponse, ConnectionParser>("gprf/connectfacebook") {
    init {
        addParameter("token", token)
        addParameter("resetDevices", resetDevices)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): ConnectionParser = ConnectionParser()
}
