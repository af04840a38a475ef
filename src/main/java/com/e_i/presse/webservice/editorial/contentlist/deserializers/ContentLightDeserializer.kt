/*
 * Gson adapter, registered in the content-list Gson, that turns one JSON summary object into a
 * ContentLight. Plain fields are read directly with optString and ParserUtils. Nested parts are
 * passed with the Gson context and a target class to ParserUtils. These are the main keyword and
 * keywords as Keyword, the image as Image, the images as ContentLight.OptionalImages, and folder
 * items as ContentLight, so folders recurse through this same class. Every field is read first and
 * the required ones are checked only at the end, where a rejected item comes back as null.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Builds a content summary of a list. The key, URL, title, date (yyyyMMddHHmmss) and main keyword
 * are required, otherwise the item is dropped (null).
 */
class ContentLightDeserializer : JsonDeserializer<ContentLight> {

    companion object {
        private const val KEY_KEY = "key"
        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val HEADLINE_KEY = "headline"
        private const val EVENT_KEY_KEY = "eventKey"
        private const val TEXT_KEY = "text"
        private const val IMAGE_KEY = "image"
        private const val IMAGES_KEY = "images"
        private const val DATE_KEY = "date"
        private const val PUBLICATION_DATE_KEY = "publicationDate"
        private const val VIEWS_KEY = "views"
        private const val RESTRICTED_KEY = "isRestrictedContent"
        private const val TYPE_KEY = "type"
        private const val MAIN_KEYWORD_KEY = "mainKeyword"
        private const val KEYWORDS_KEY = "keywords"
        private const val FOLDER_KEY = "folder"
        private const val FOLDER_ITEMS_KEY = "items"
        private const val FOLDER_READ_MORE_KEY = "readMoreUrl"
        private const val DISPLAY_STYLE_KEY = "displayStyle"
        private const val ONGOING_LIVE_KEY = "isOngoingLive"

        /**
         * The content type of its server name (article, richLive, rich_content...): UNKNOWN for any
         * other value.
         */
        fun parseContentType(value: String?): ContentType {
            // Underscores are stripped and case is lowered, so "rich_live" and "richLive" both
            // become "richlive" before matching; a null value returns UNKNOWN at once.
            val normalized = value?.replace("_", "")?.lowercase() ?: return ContentType.UNKNOWN
            // Constant names get the same normalization, and the first match in declaration order
            // wins; no match gives UNKNOWN.
            return ContentType.values().firstOrNull { it.name.replace("_", "").lowercase() == normalized } ?: ContentType.UNKNOWN
        }
    }


    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentLight? {
        // The context is required here, unlike in the image and keyword adapters, because every
        // nested part is deserialized through it.
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject

        val key = jsonObject.optString(KEY_KEY)
        val url = jsonObject.optString(URL_KEY)
        val title = jsonObject.optString(TITLE_KEY)
        // A missing date key skips parsing and leaves the date null, which rejects the item below;
        // publicationDate goes through the same parser but is optional.
        val date = jsonObject.optString(DATE_KEY)?.let { ParserUtils.parseDateInLine(it) }
        val publicationDate = jsonObject.optString(PUBLICATION_DATE_KEY)?.let { ParserUtils.parseDateInLine(it) }
        // Required: if this yields null, for example because KeywordDeserializer rejected an empty
        // name or relative URL, the whole summary is dropped below.
        val mainKeyword = ParserUtils.deserializeObject(context, jsonObject.get(MAIN_KEYWORD_KEY), Keyword::class.java)
        // Keywords stay null, not an empty list, when the key is missing or JSON null, so absent
        // and empty remain distinct.
        val keywords: List<Keyword>? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORDS_KEY)) {
            ParserUtils.deserializeList(context, jsonObject.get(KEYWORDS_KEY), Keyword::class.java)
        } else null
        val image = ParserUtils.deserializeObject(context, jsonObject.get(IMAGE_KEY), Image::class.java)
        // Image and images are read independently; either one or both may be null without
        // rejecting the item.
        val images = ParserUtils.deserializeObject(context, jsonObject.get(IMAGES_KEY), ContentLight.OptionalImages::class.java)
        // A missing or JSON null views value counts as 0.
        val views = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIEWS_KEY)) jsonObject.get(VIEWS_KEY).asInt else 0
        // Both flags default to false; the && short-circuit keeps asBoolean from being reached for
        // an absent or null key.
        val isRestricted = ParserUtils.checkPresenceAndNotNullValue(jsonObject, RESTRICTED_KEY) && jsonObject.get(RESTRICTED_KEY).asBoolean
        val isOngoingLive = ParserUtils.checkPresenceAndNotNullValue(jsonObject, ONGOING_LIVE_KEY) && jsonObject.get(ONGOING_LIVE_KEY).asBoolean
        // Only a case-insensitive match on ALTERNATE, such as "alternate", selects it; a missing
        // or any other value gives DEFAULT, and a null string simply compares unequal.
        val displayStyle = if (jsonObject.optString(DISPLAY_STYLE_KEY).equals(ContentLight.DisplayStyle.ALTERNATE.name, ignoreCase = true)) {
            ContentLight.DisplayStyle.ALTERNATE
        } else ContentLight.DisplayStyle.DEFAULT

        // A folder groups other summaries; one without items is ignored.
        val folder = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, FOLDER_KEY) && jsonObject.get(FOLDER_KEY).isJsonObject) {
            // The object check above means a folder given as a string or array is treated as no
            // folder.
            val folderObject = jsonObject.getAsJsonObject(FOLDER_KEY)
            // Items are deserialized as ContentLight by this same class, so a folder item can
            // itself hold a folder.
            val items = ParserUtils.deserializeList(context, folderObject.get(FOLDER_ITEMS_KEY), ContentLight::class.java)
            // The read-more URL is optional and may be null.
            if (items.isEmpty()) null else ContentLight.Folder(items, folderObject.optString(FOLDER_READ_MORE_KEY))
        } else null

        // Validation comes after all parsing, so keywords, images and folder items are
        // deserialized even for items that end up dropped; for example, an object with key, url,
        // title and date but no mainKeyword returns null.
        if (key.isNullOrEmpty() || url.isNullOrEmpty() || title.isNullOrEmpty() || date == null || mainKeyword == null) {
            return null
        }
        // Headline, event key, text and type are optional and read only here, where a missing type
        // becomes UNKNOWN; the arguments are positional, so their order must follow the
        // ContentLight constructor.
        return ContentLight(key, url, title, jsonObject.optString(HEADLINE_KEY), jsonObject.optString(EVENT_KEY_KEY), jsonObject.optString(TEXT_KEY),
            image, images, date, publicationDate, views, isRestricted, parseContentType(jsonObject.optString(TYPE_KEY)), mainKeyword, keywords,
            folder, displayStyle, isOngoingLive)
    }
}
