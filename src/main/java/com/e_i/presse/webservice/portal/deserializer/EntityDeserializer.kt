/*
 * Converts one JSON object into an Entity by reading five optional string fields, and returns null
 * when the input is not an object or when any of title, initials and cmsUrl is missing or empty.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class EntityDeserializer: JsonDeserializer<Entity> {
    companion object {
        private const val INITIALS_KEY = "initials"
        private const val TITLE_KEY = "title"
        private const val SUBTITLE_KEY = "subtitle"
        private const val IMAGE_URL_KEY = "imageUrl"
        private const val CMS_URL_KEY = "cmsUrl"
    }

    /**
     * Non-object input skips all reads and returns null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Entity? {
        if(json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObj = json.asJsonObject
            val initials = if(checkPresenceAndNotNullValue(jsonObj, INITIALS_KEY)) jsonObj[INITIALS_KEY].asString else null
            val title = if(checkPresenceAndNotNullValue(jsonObj, TITLE_KEY)) jsonObj[TITLE_KEY].asString else null
            val subtitle = if(checkPresenceAndNotNullValue(jsonObj, SUBTITLE_KEY)) jsonObj[SUBTITLE_KEY].asString else null
            val imageUrl = if(checkPresenceAndNotNullValue(jsonObj, IMAGE_URL_KEY)) jsonObj[IMAGE_URL_KEY].asString else null
            val cmsUrl = if(checkPresenceAndNotNullValue(jsonObj, CMS_URL_KEY)) jsonObj[CMS_URL_KEY].asString else null

            // subtitle and imageUrl may be null, but the other three must be non-empty. Example:
            // {title:"T", initials:"TT"} with no cmsUrl yields null.
            if(!(title.isNullOrEmpty() || initials.isNullOrEmpty() || cmsUrl.isNullOrEmpty())) {
                return Entity(title, initials, subtitle, imageUrl, cmsUrl)
            }
        }
        return null
    }
}
