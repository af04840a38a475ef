/*
 * Parser naming WebMenuResponse as its response class, without its own Gson setup.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.core.webservice.JsonParserBase

class WebMenuParser : JsonParserBase<WebMenuResponse>() {
    override fun getWSResponseClass(): Class<WebMenuResponse> = WebMenuResponse::class.java
}
