/*
 * Maps a JSON object of named template strings into a TemplateList keyed by TemplateType. Each
 * top-level entry is matched against a fixed set of JSON keys. A match stores its string value
 * under the corresponding TemplateType, and keys with no branch are skipped silently. Unlike the
 * layout deserializers, it never returns null: a missing or JSON null element raises
 * JsonParseException.
 */
package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.businessmodel.editorial.html.TemplateType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class TemplateListDeserializer : JsonDeserializer<TemplateList> {
    companion object {
        private const val CONTENT_IMAGE_TEMPLATE_KEY: String = "img"
        private const val IMAGE_TEMPLATE_KEY: String = "image2"
        private const val HEADLINE: String = "headline"
        private const val STAND_FIRST_TEMPLATE_KEY: String = "standFirst"
        private const val COMMENT_LIST_TEMPLATE_KEY: String = "commentList"
        private const val COMMENT_TEMPLATE_KEY: String = "comment"
        private const val COMMENT_HEADER_TEMPLATE_KEY: String = "commentHeader"
        private const val TABOOLA_TEMPLATE_KEY: String = "taboola"
        private const val NO_COMMENT_TEMPLATE_KEY: String = "commentNo"
        /**
         * Keys must match exactly, digits included, so an entry named "paywall" or "global" falls
         * through the when and is ignored.
         */
        private const val PAYWALL_TEMPLATE_KEY: String = "paywall5"
        private const val GLOBAL_TEMPLATE_KEY: String = "global3"
        private const val TAG_TEMPLATE_KEY: String = "tag"
        private const val TAG_LIST_TEMPLATE_KEY: String = "tagList"
        private const val READING_META: String = "readingMeta"
        private const val POOOL: String = "poool"
        private const val METAS_TEMPLATE_KEY: String = "metaArticle"
        private const val ACTIONS_TEMPLATE_KEY: String = "actions2"
        private const val DIDOMI_TEMPLATE_KEY: String = "didomi"
        private const val PORTAL_MENU_KEY: String = "portalMenuItem"
        private const val PORTAL_MENU_LIST_KEY: String = "portalMenuList"
        private const val ESSENTIAL_PAYWALL_TEMPLATE_KEY: String = "essentialPaywall"
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TemplateList {
        // A null reference and a JSON null both skip straight to the exception at the end.
        if (json != null && !json.isJsonNull) {
            // asJsonObject is Gson's checked cast, so an array or primitive here throws
            // IllegalStateException rather than the JsonParseException below.
            val jsonObject: JsonObject = json.asJsonObject

            val templateList = TemplateList()

            if (!jsonObject.isJsonNull) {
                // entrySet follows the object's member order, so put calls happen in the order of
                // the JSON text. Each JSON key maps to a different TemplateType, so no two keys
                // write the same type.
                for (entry in jsonObject.entrySet()) {
                    val key = entry.key
                    val value = entry.value

                    // Keys that are not listed, such as an unknown "footer", match no branch and
                    // are dropped without error.
                    when (key) {
                        // Every branch reads value.asString. It throws for a JSON null or an
                        // object, so one malformed template aborts the whole list, while a number
                        // or boolean is converted to its text.
                        CONTENT_IMAGE_TEMPLATE_KEY -> templateList.put(
                            TemplateType.IMG,
                            value.asString
                        )
                        IMAGE_TEMPLATE_KEY -> templateList.put(
                            TemplateType.IMAGE,
                            value.asString
                        )
                        HEADLINE -> templateList.put(
                            TemplateType.HEADLINE,
                            value.asString
                        )
                        STAND_FIRST_TEMPLATE_KEY -> templateList.put(
                            TemplateType.STAND_FIRST,
                            value.asString
                        )
                        TAG_TEMPLATE_KEY -> templateList.put(
                            TemplateType.TAG,
                            value.asString
                        )
                        TAG_LIST_TEMPLATE_KEY -> templateList.put(
                            TemplateType.TAG_LIST,
                            value.asString
                        )
                        GLOBAL_TEMPLATE_KEY -> templateList.put(
                            TemplateType.GLOBAL,
                            value.asString
                        )
                        PAYWALL_TEMPLATE_KEY -> templateList.put(
                            TemplateType.PAYWALL,
                            value.asString
                        )
                        // essentialPaywall and paywall5 are separate keys feeding separate types,
                        // so a payload carrying only one leaves the other type unset.
                        ESSENTIAL_PAYWALL_TEMPLATE_KEY -> templateList.put(
                            TemplateType.ESSENTIAL_PAYWALL,
                            value.asString
                        )
                        NO_COMMENT_TEMPLATE_KEY -> templateList.put(
                            TemplateType.COMMENT_NO,
                            value.asString
                        )
                        TABOOLA_TEMPLATE_KEY -> templateList.put(
                            TemplateType.TABOOLA,
                            value.asString
                        )
                        COMMENT_TEMPLATE_KEY -> templateList.put(
                            TemplateType.COMMENT,
                            value.asString
                        )
                        COMMENT_LIST_TEMPLATE_KEY -> templateList.put(
                            TemplateType.COMMENT_LIST,
                            value.asString
                        )
                        POOOL -> templateList.put(
                            TemplateType.POOOL,
                            value.asString
                        )
                        METAS_TEMPLATE_KEY -> templateList.put(
                            TemplateType.META_ARTICLE,
                            value.asString
                        )
                        READING_META -> templateList.put(
                            TemplateType.READING_META,
                            value.asString
                        )
                        DIDOMI_TEMPLATE_KEY -> templateList.put(
                            TemplateType.DIDOMI,
                            value.asString
                        )
                        PORTAL_MENU_KEY -> templateList.put(
                            TemplateType.PORTAL_MENU_ITEM,
                            value.asString
                        )
                        // portalMenuItem and portalMenuList likewise fill PORTAL_MENU_ITEM and
                        // PORTAL_MENU_LIST independently.
                        PORTAL_MENU_LIST_KEY -> templateList.put(
                            TemplateType.PORTAL_MENU_LIST,
                            value.asString
                        )
                    }
                }

                // Returned even when no key matched, so an empty object {} yields an empty
                // TemplateList, not an exception.
                return templateList
            }
        }

        // Reached only for a null or JSON null element, and in both cases the embedded text reads
        // "null".
        throw JsonParseException("Unexpected value for Template: $json")
    }
}
