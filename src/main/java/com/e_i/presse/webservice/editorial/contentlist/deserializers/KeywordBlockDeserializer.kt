/*
 * Turns one JSON object into a KeywordBlock from its title, keyword, item count, items and links,
 * and returns null when the keyword value is absent. Items go through the Gson context as a
 * List<ContentLight>, and links go through ParserUtils.deserializeList with the same context, so
 * any adapters registered for those types on that Gson apply to them.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * Deserializer for [KeywordBlock] instances.
 */
class KeywordBlockDeserializer : JsonDeserializer<KeywordBlock> {

    companion object {
        private const val TITLE_KEY = "title"
        private const val KEYWORD_KEY = "keyword"
        private const val NUMBER_OF_ITEMS_KEY = "nbItems"
        private const val CONTENTS_KEY = "items"
        private const val LINKS_KEY = "links"
    }

    /**
     * Returns null when the context is missing or the element is null or not an object; the
     * context is required because items and links are delegated to it.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): KeywordBlock? {
        var block: KeywordBlock? = null
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return block
        }

        val jsonObject = json.asJsonObject
        // A missing or JSON-null title becomes an empty string, while a missing keyword becomes
        // null, because only the keyword decides whether a block is built.
        val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
            jsonObject[TITLE_KEY].asString
        } else ""

        val keywordUrl = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORD_KEY)) {
            jsonObject[KEYWORD_KEY].asString
        } else null

        // Defaults to 0 when absent; a present value must be numeric, since asInt is called on it
        // directly.
        val numberOfItems = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_ITEMS_KEY)) {
            jsonObject[NUMBER_OF_ITEMS_KEY].asInt
        } else 0

        var contents: List<ContentLight> = emptyList()
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CONTENTS_KEY)) {
            // The parameterized TypeToken keeps the ContentLight element type at runtime, which a
            // bare List class would lose to erasure.
            val type = TypeToken.getParameterized(List::class.java, ContentLight::class.java).type
            contents = context.deserialize(jsonObject[CONTENTS_KEY], type)
        }

        var links = arrayListOf<ListLink>()
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, LINKS_KEY)) {
            links = ParserUtils.deserializeList(context, jsonObject[LINKS_KEY], ListLink::class.java)
        }

        // For example {"title":"X","items":[...]} with no keyword returns null even though its
        // items were parsed; the layout always uses BlockModel.DEFAULT.
        keywordUrl?.let {
            val layout = KeywordBlockLayout(title, it, numberOfItems, BlockModel.DEFAULT)
            block = KeywordBlock(layout, contents, links)
        }

        return block
    }
}
