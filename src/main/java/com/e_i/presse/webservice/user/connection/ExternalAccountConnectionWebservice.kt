package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/**
 * Web-service signing the user in with an outside account: the credential the outside log-in gave
 * and its option, under the keys of the service.
 */
class ExternalAccountConnectionWebservice private constructor(
    relativeUrl: String, credentialKey: String, credential: String, optionKey: String, option: Boolean
) : JsonWebserviceBase<ConnectionDto, ConnectionResponse, ConnectionParser>(relativeUrl) {
    init {
        addParameter(credentialKey, credential)
        addParameter(optionKey, option)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): ConnectionParser = ConnectionParser()

    companion object {
        /** With the token of a Facebook log-in; resetDevices frees the devices already signed in. */
        @JvmStatic
        fun facebook(token: String, resetDevices: Boolean) =
            ExternalAccountConnectionWebservice("gprf/connectfacebook", "token", token, "resetDevices", resetDevices)

        /** With the server auth code of a Google sign-in. */
        @JvmStatic
        fun google(authCode: String, useGoogleCredentials: Boolean) =
            ExternalAccountConnectionWebservice("gprf/connectgoogle", "authCode", authCode, "useGoogleCredentials", useGoogleCredentials)
    }
}
