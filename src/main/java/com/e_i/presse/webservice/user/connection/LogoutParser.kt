/*
 * Parser naming LogoutResponse as its response class, without its own Gson setup.
 */
package com.e_i.presse.webservice.user.connection

import com.e_i.presse.core.webservice.JsonParserBase

class LogoutParser : JsonParserBase<LogoutResponse>() {
    override fun getWSResponseClass(): Class<LogoutResponse> = LogoutResponse::class.java
}
