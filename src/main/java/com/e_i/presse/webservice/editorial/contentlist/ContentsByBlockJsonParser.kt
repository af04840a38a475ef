/*
 * Parses the contents-by-block response into a ContentsByBlockDto, with the shared content-list
 * Gson and its registered deserializers.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson

class ContentsByBlockJsonParser : JsonParserBase<ContentsByBlockResponse>() {
    override fun getWSResponseClass(): Class<ContentsByBlockResponse> = ContentsByBlockResponse::class.java

    override fun createGson(): Gson = createContentsGson()
}
