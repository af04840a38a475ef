/*
 * Maps a keyword block layout to and from a flat JSON object. Deserialization reads each field
 * only when its key is present and not null, falling back to null text, zero items or
 * BlockModel.DEFAULT. It yields null unless the input is an object with a non-empty relativeUrl.
 * Serialization writes the same keys plus a constant type marker, and a null layout becomes a null
 * element.
 */
package com.e_i.presse.storage.serializer

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class KeywordBlockLayoutSerializer : JsonDeserializer<KeywordBlockLayout?>,
    JsonSerializer<KeywordBlockLayout?>
{
    companion object {
        private const val TYPE_KEY = "type"
        private const val TITLE_KEY = "title"
        private const val RELATIVE_URL_KEY = "relativeUrl"
        private const val ITEM_NUMBER_KEY = "numberOfItems"
        private const val MODEL_KEY = "blockType"
        private const val SKIN_ID_KEY = "skinId"
    }
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): KeywordBlockLayout? {
        // Stays null, so non-object input such as an array, a primitive or JSON null deserializes
        // to no layout.
        var keywordBlockLayout: KeywordBlockLayout? = null
        if (!json.isJsonNull && json.isJsonObject) {
            val contentJsonObject: JsonObject = json.asJsonObject
            val title: String? = if (ParserUtils.checkPresenceAndNotNullValue(contentJsonObject, TITLE_KEY)) {
                contentJsonObject[TITLE_KEY].asString
            } else {
                null
            }
            val relativeUrl: String? = if (ParserUtils.checkPresenceAndNotNullValue(contentJsonObject, RELATIVE_URL_KEY)) {
                contentJsonObject[RELATIVE_URL_KEY].asString
            } else {
                null
            }
            // An absent or null numberOfItems counts as 0 items.
            val itemNumber: Int = if (ParserUtils.checkPresenceAndNotNullValue(contentJsonObject, ITEM_NUMBER_KEY)) {
                contentJsonObject[ITEM_NUMBER_KEY].asInt
            } else {
                0
            }
            // Only the GALLERY and MAGAZINE codes are recognised. Any other blockType integer, or
            // no blockType at all, leaves DEFAULT.
            var blockModel: BlockModel = BlockModel.DEFAULT
            if (ParserUtils.checkPresenceAndNotNullValue(contentJsonObject, MODEL_KEY)) {
                val model: Int = contentJsonObject[MODEL_KEY].asInt
                if (model == BlockModel.GALLERY.value) {
                    blockModel = BlockModel.GALLERY
                } else if (model == BlockModel.MAGAZINE.value) {
                    blockModel = BlockModel.MAGAZINE
                }
            }
            val skinId: String? = if (ParserUtils.checkPresenceAndNotNullValue(contentJsonObject, SKIN_ID_KEY)) {
                contentJsonObject[SKIN_ID_KEY].asString
            } else {
                null
            }

            // A layout without a usable URL is dropped: {"title":"x","relativeUrl":""} and an
            // object lacking relativeUrl both return null, whatever the other fields hold.
            if (relativeUrl != null && relativeUrl.isNotEmpty()) {
                keywordBlockLayout = KeywordBlockLayout(title, relativeUrl, itemNumber, blockModel, skinId)
            }
        }
        return keywordBlockLayout
    }

    override fun serialize(src: KeywordBlockLayout?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
        if (src != null) {
            val jsonObject = JsonObject()
            // The type marker is written on every serialized layout but is never read back by
            // deserialize above.
            jsonObject.addProperty(TYPE_KEY, -563512417107309855L)
            jsonObject.addProperty(ITEM_NUMBER_KEY, src.numberOfItems)
            jsonObject.addProperty(RELATIVE_URL_KEY, src.relativeUrl)
            jsonObject.addProperty(TITLE_KEY, src.title)
            jsonObject.addProperty(MODEL_KEY, src.blockModel.value)
            jsonObject.addProperty(SKIN_ID_KEY, src.eventKey)
            return jsonObject
        } else {
            return null
        }
    }
}
