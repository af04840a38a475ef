/*
 * Turns one JSON block object into a KeywordBlockLayout, returned as BlockLayoutBase, or into
 * null. Each field is read only when ParserUtils.checkPresenceAndNotNullValue accepts its key, and
 * otherwise keeps a default. The keyword alone decides whether a block is built.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class BlockLayoutDeserializer : JsonDeserializer<BlockLayoutBase?> {
    companion object {
        private const val TITLE_KEY: String = "title"
        private const val KEYWORD_KEY: String = "keyword"
        private const val NUMBER_OF_ITEMS_KEY: String = "nbItems"
        private const val MODEL_KEY: String = "model"
        private const val SKIN_ID_KEY: String = "skinId"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BlockLayoutBase? {
        var block: BlockLayoutBase? = null

        // A missing, JSON null or non-object element gives null instead of throwing, so callers
        // must read null as "no block".
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val cell: JsonObject = json.asJsonObject

            var title: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(cell, TITLE_KEY)) {
                title = cell[TITLE_KEY].asString
            }

            var keyword: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(cell, KEYWORD_KEY)) {
                keyword = cell[KEYWORD_KEY].asString
            }

            // A block without nbItems gets 0 items here, unlike KeywordBlockLayoutDeserializer,
            // which defaults to 5.
            var nbItems: Int = 0
            if (ParserUtils.checkPresenceAndNotNullValue(cell, NUMBER_OF_ITEMS_KEY)) {
                // asInt throws when the value is not numeric, for example "five", so a malformed
                // count stops the whole parse instead of falling back to 0.
                nbItems = cell[NUMBER_OF_ITEMS_KEY].asInt
            }

            var model: BlockModel = BlockModel.DEFAULT
            if (ParserUtils.checkPresenceAndNotNullValue(cell, MODEL_KEY)) {
                val modelNb = cell[MODEL_KEY].asInt
                // Codes 2, 3 and 4 map to TIMELINE, GALLERY and MAGAZINE, and any other number,
                // such as 1 or 7, leaves DEFAULT; {"keyword":"k","model":2} yields a TIMELINE
                // block with 0 items.
                when (modelNb) {
                    3 -> model = BlockModel.GALLERY
                    2 -> model = BlockModel.TIMELINE
                    4 -> model = BlockModel.MAGAZINE
                }
            }

            var skinId: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(cell, SKIN_ID_KEY)) {
                skinId = cell[SKIN_ID_KEY].asString
            }

            // Title and skinId may stay null, but without a keyword the result is null even when
            // every other field was read.
            if (keyword != null) {
                block = KeywordBlockLayout(title, keyword, nbItems, model, skinId)
            }
        }

        return block
    }
}
