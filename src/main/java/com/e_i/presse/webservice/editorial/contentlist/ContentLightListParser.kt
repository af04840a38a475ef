package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson

/**
 * Parser of the plain lists of content summaries (read later).
 */
class ContentLightListParser : JsonParserBase<ContentLightListResponse>() {
    override fun getWSResponseClass(): Class<ContentLightListResponse> = ContentLightListResponse::class.java

    override fun createGson(): Gson = createContentsGson()
}
