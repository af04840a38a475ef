/*
 * Turns one component of a rich live's summary or of a rich content's components into a
 * BaseComponent. ContentDetailParser registers it, and ContentDetailDeserializer reaches it
 * through its list reads.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds a native component of a rich content or live: {"type": "images", "images": [Image]} for
 * a gallery, otherwise the HTML of {"html"}. A component with nothing to show is dropped (null).
 */
class ComponentDeserializer : JsonDeserializer<BaseComponent> {

    companion object {
        private const val TYPE_KEY = "type"
        private const val IMAGES_TYPE = "images"
        private const val IMAGES_KEY = "images"
        private const val HTML_KEY = "html"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BaseComponent? {
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject
        val type = jsonObject.optString(TYPE_KEY)

        // The type match is exact and case-sensitive, so "Images" or a missing type goes to the
        // HTML branch. An images object whose list is empty or missing gives null, even if it also
        // carries html.
        if (type == IMAGES_TYPE) {
            val images = ParserUtils.deserializeList(context, jsonObject.get(IMAGES_KEY), Image::class.java)
            return if (images.isEmpty()) null else NativeImagesComponent(images)
        }
        // Every type other than "images" ends here, so an unknown type that has html still shows
        // as HTML. An empty html string counts as nothing to show.
        val html = jsonObject.optString(HTML_KEY)
        return if (html.isNullOrEmpty()) null else NativeHtmlComponent(html)
    }
}
