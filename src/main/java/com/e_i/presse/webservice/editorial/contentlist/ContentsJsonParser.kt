package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson

/**
 * Parser of the paged content lists (by keyword, type, search, most viewed).
 */
class ContentsJsonParser : JsonParserBase<ContentsResponse>() {
    override fun getWSResponseClass(): Class<ContentsResponse> = ContentsResponse::class.java

    override fun createGson(): Gson = createContentsGson()
}
