/*
 * Reads one keyword block object into a KeywordBlockLayout, or into null when the element is not
 * an object or has no keyword. It follows the same guarded-read pattern as BlockLayoutDeserializer
 * but returns the concrete type. It also applies its own default item count and its own set of
 * model codes.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class KeywordBlockLayoutDeserializer : JsonDeserializer<KeywordBlockLayout?> {
    companion object {
        private const val TITLE_KEY: String = "title"
        /**
         * Despite the constant's name, the JSON key it reads is "keyword", and that value becomes
         * the block's keyword.
         */
        private const val RELATIVE_URL_KEY: String = "keyword"
        private const val NUMBER_OF_ITEMS_KEY: String = "nbItems"
        private const val SKIN_ID_KEY: String = "skinId"
        private const val BLOCK_TYPE_KEY: String = "model"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): KeywordBlockLayout? {
        var block: KeywordBlockLayout? = null

        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val keywordBlock = json.asJsonObject

            var title: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(keywordBlock, TITLE_KEY)) {
                title = keywordBlock[TITLE_KEY].asString
            }

            var keyword: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(keywordBlock, RELATIVE_URL_KEY)) {
                keyword = keywordBlock[RELATIVE_URL_KEY].asString
            }

            // Defaults to 5 items when nbItems is absent, where BlockLayoutDeserializer uses 0.
            var nbItems: Int = 5
            if (ParserUtils.checkPresenceAndNotNullValue(keywordBlock, NUMBER_OF_ITEMS_KEY)) {
                nbItems = keywordBlock[NUMBER_OF_ITEMS_KEY].asInt
            }

            var blockType: BlockModel = BlockModel.DEFAULT
            if (ParserUtils.checkPresenceAndNotNullValue(keywordBlock, BLOCK_TYPE_KEY)) {
                // Only 3 and 4 are mapped; 2 stays DEFAULT here, so {"keyword":"k","model":2}
                // gives DEFAULT with 5 items in this class but TIMELINE with 0 in
                // BlockLayoutDeserializer.
                when (keywordBlock[BLOCK_TYPE_KEY].asInt) {
                    3 -> blockType = BlockModel.GALLERY
                    4 -> blockType = BlockModel.MAGAZINE
                }
            }

            var skinId: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(keywordBlock, SKIN_ID_KEY)) {
                skinId = keywordBlock[SKIN_ID_KEY].asString
            }

            // The keyword is the only required field, and title and skinId may be null in the
            // result.
            if (keyword != null) {
                block = KeywordBlockLayout(title, keyword, nbItems, blockType, skinId)
            }
        }

        return block
    }
}
