/*
 * Builds a POST request to the gprf/resetpassword endpoint with the given email as its only
 * parameter, and parses the reply with a new ResetPasswordParser.
 */
package com.e_i.presse.webservice.user.password

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

// Réinitialisation du mot de passe - resetpassword
class ResetPasswordWebservice(email: String) : JsonWebserviceBase<String, ResetPasswordResponse, ResetPasswordParser>("gprf/resetpassword?") {

    init {
        this.addParameter("email", email)
    }

    // POST
    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }

    override fun getParser(): ResetPasswordParser {
        return ResetPasswordParser()
    }
}
