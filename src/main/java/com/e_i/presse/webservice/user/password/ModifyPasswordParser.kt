/*
 * Parser naming ModifyPasswordResponse as its response class, with no Gson setup of its own.
 */
package com.e_i.presse.webservice.user.password

import com.e_i.presse.core.webservice.JsonParserBase

class ModifyPasswordParser : JsonParserBase<ModifyPasswordResponse>() {
    override fun getWSResponseClass(): Class<ModifyPasswordResponse> = ModifyPasswordResponse::class.java
}
