/*
 * Builds a POST request to the gprf/modifypassword endpoint with the old and new passwords as
 * parameters, and parses the reply into a ModifyPasswordResponse.
 */
package com.e_i.presse.webservice.user.password

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

// modifypassword : Modification du mot de passe - modifyPassword
class ModifyPasswordWebservice(oldPassword: String, newPassword: String) : JsonWebserviceBase<String, ModifyPasswordResponse, ModifyPasswordParser>("gprf/modifypassword?"){
    /**
     * Both passwords are registered when the object is built, so each instance carries one fixed
     * pair.
     */
    init {
        this.addParameter("oldPassword", oldPassword)
        this.addParameter("newPassword", newPassword)
    }

    // POST
    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }

    override fun getParser(): ModifyPasswordParser {
        return ModifyPasswordParser()
    }
}
