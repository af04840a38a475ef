/*
 * Parser of the keyword block layout response. Its Gson registers only
 * KeywordBlockLayoutDeserializer, so anything Gson reads outside that adapter, such as the
 * response wrapper, uses Gson's defaults.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class KeywordBlockLayoutParser : JsonParserBase<KeywordBlockLayoutResponse>() {
    override fun getWSResponseClass(): Class<KeywordBlockLayoutResponse> = KeywordBlockLayoutResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(KeywordBlockLayout::class.java, KeywordBlockLayoutDeserializer())
            .create()
}
