/*
 * Gson adapter, registered in the content-list Gson, that turns one JSON object into an Image for
 * summary image fields. Any input that is not a JSON object, JSON null included, yields null
 * instead of throwing.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds an Image from {"url", "caption"}. Returns null when the URL is missing or empty.
 */
class ImageDeserializer : JsonDeserializer<Image> {

    companion object {
        private const val URL_KEY = "url"
        private const val CAPTION_KEY = "caption"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Image? {
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject

        val url = jsonObject.optString(URL_KEY)
        val caption = jsonObject.optString(CAPTION_KEY)

        // An empty string counts the same as an absent key, so an object with only a caption is
        // dropped, while the caption itself may stay null or empty.
        return if (url.isNullOrEmpty()) null else Image(url, caption)
    }
}
