/*
 * Parser naming ResetPasswordResponse as its response class, with no Gson setup of its own.
 */
package com.e_i.presse.webservice.user.password

import com.e_i.presse.core.webservice.JsonParserBase

class ResetPasswordParser : JsonParserBase<ResetPasswordResponse>() {
    override fun getWSResponseClass(): Class<ResetPasswordResponse> = ResetPasswordResponse::class.java
}
