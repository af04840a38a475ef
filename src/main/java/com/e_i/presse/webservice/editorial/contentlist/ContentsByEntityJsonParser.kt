/*
 * Parses the response of ContentsByEntityWebservice with the shared content-list Gson, so entity
 * infos and summaries go through their registered deserializers.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson

class ContentsByEntityJsonParser : JsonParserBase<ContentsByEntityResponse>() {
    override fun getWSResponseClass(): Class<ContentsByEntityResponse> = ContentsByEntityResponse::class.java

    override fun createGson(): Gson = createContentsGson()
}
