/*
 * Reads a JSON object with an image list under "items" and a count under "nbItems" into
 * ContentLight.OptionalImages. A result is returned only when "items" is present and non-null; the
 * count alone never produces one.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class OptionalImagesDeserializer : JsonDeserializer<ContentLight.OptionalImages> {

    companion object {
        private const val NUMBER_OF_ITEMS_KEY = "nbItems"
        private const val IMAGES_KEY = "items"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentLight.OptionalImages? {
        var optionalImages: ContentLight.OptionalImages? = null
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return optionalImages
        }

        val jsonObject = json.asJsonObject

        val numberOfItems = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_OF_ITEMS_KEY)) {
            // The count is wrapped in a one-element IntArray and only index 0 is read later; for
            // example "nbItems":5 gives intArrayOf(5) and passes 5, and absence passes 0.
            arrayOf(jsonObject.get(NUMBER_OF_ITEMS_KEY).asInt).toIntArray()
        } else intArrayOf(0)

        // Images are delegated to ParserUtils.deserializeList with the context; a missing "items"
        // leaves this null, so the whole result is null.
        val images : List<Image>? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGES_KEY)) {
            ParserUtils.deserializeList(context, jsonObject[IMAGES_KEY], Image::class.java)
        } else null

        if (images != null) {
            optionalImages = ContentLight.OptionalImages(images, numberOfItems[0])
        }

        return optionalImages
    }
}
