/*
 * Builds a ListLink from a JSON object's title, url and skinId values, returning null unless both
 * title and url are present and non-null. The skinId value is optional and is passed as the event,
 * or as null when absent. The Gson context is not used.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ListLinkDeserializer : JsonDeserializer<ListLink> {

    companion object {
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"
        private const val EVENT_KEY = "skinId"
    }

    /**
     * Examples: {"title":"A"} yields null, and {"title":"A","url":"u"} yields a link whose event
     * is null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ListLink? {
        var link : ListLink? = null

        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return link
        }

        val jsonObject = json.asJsonObject

        val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
            jsonObject[TITLE_KEY].asString
        } else null

        val url = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
            jsonObject[URL_KEY].asString
        } else null

        val event = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, EVENT_KEY)) {
            jsonObject[EVENT_KEY].asString
        } else null

        if (title != null && url != null) {
            link = ListLink(title, url, event)
        }

        return link
    }
}
