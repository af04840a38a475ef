/*
 * Gson adapter, registered in the content-list Gson, that turns a keyword object into a Keyword.
 * ContentLightDeserializer uses it for the main keyword and the keyword list of each summary. A
 * null result there for the main keyword drops the whole summary. Anything that is not a JSON
 * object gives null.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds a Keyword from {"name", "relativeUrl", "section"}. The name and relative URL are required,
 * a missing section is empty.
 */
class KeywordDeserializer : JsonDeserializer<Keyword> {

    companion object {
        private const val NAME_KEY = "name"
        private const val RELATIVE_URL_KEY = "relativeUrl"
        private const val SECTION_KEY = "section"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Keyword? {
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject

        val name = jsonObject.optString(NAME_KEY)
        val relativeUrl = jsonObject.optString(RELATIVE_URL_KEY)
        // The presence check runs before asString, so a missing key or JSON null becomes "" rather
        // than reaching asString.
        val section = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SECTION_KEY)) jsonObject.get(SECTION_KEY).asString else ""

        // This check runs after every field is read, so a set section never saves a keyword whose
        // name or relative URL is empty.
        if (name.isNullOrEmpty() || relativeUrl.isNullOrEmpty()) {
            return null
        }
        return Keyword(name, relativeUrl, section)
    }
}
