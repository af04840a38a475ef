/*
 * Parser of the view-count response; it has no createGson override, so it keeps the default Gson
 * of JsonParserBase for its String payload.
 */
package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.core.webservice.JsonParserBase

class IncrementViewCountParser : JsonParserBase<IncrementViewCountResponse>() {
    override fun getWSResponseClass(): Class<IncrementViewCountResponse> = IncrementViewCountResponse::class.java
}
