/*
 * Reads the version-check answer into an ApplicationVersionResponse, leaving the base parser's
 * Gson setup unchanged.
 */
package com.e_i.presse.webservice.applicationversion

import com.e_i.presse.core.webservice.JsonParserBase

class ApplicationVersionParser : JsonParserBase<ApplicationVersionResponse>() {
    override fun getWSResponseClass(): Class<ApplicationVersionResponse> = ApplicationVersionResponse::class.java
}
