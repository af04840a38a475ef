/*
 * Parser of the HTML template response. Its own Gson sends TemplateList through
 * TemplateListDeserializer, while the wrapper and other types use Gson's defaults.
 */
package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class TemplateParser : JsonParserBase<TemplateResponse>() {
    override fun getWSResponseClass(): Class<TemplateResponse> = TemplateResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(TemplateList::class.java, TemplateListDeserializer())
            .create()
}
