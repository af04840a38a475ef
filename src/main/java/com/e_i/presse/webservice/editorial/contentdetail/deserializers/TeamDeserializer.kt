/*
 * Builds a Team for live results from a JSON object. The name comes from "label", and the logo
 * comes from "image", passed with the Gson context to deserializeObject as an Image. The current
 * and global points are read as ints and default to 0 when absent or null. Only the name is
 * mandatory, so the logo may end up null.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeObject
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Json deserializer for [Team] for live results.
 */
class TeamDeserializer : JsonDeserializer<Team> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Team? {

        if (context != null && json != null && !json.isJsonNull && json.isJsonObject) {
            // entity is a json object
            val jsonObject = json.asJsonObject

            // Extract team name.
            val name: String? = if (checkPresenceAndNotNullValue(jsonObject, NAME_KEY)) {
                jsonObject.get(NAME_KEY).asString
            } else null

            // Extract team logo.
            val logo: Image? = if (checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY)) {
                // Passes the Gson context along so the nested image is parsed as an Image object,
                // not read as a plain value.
                deserializeObject(context, jsonObject.get(IMAGE_KEY), Image::class.java)
            } else null

            // Extract current points.
            val current: Int = if (checkPresenceAndNotNullValue(jsonObject, CURRENT_POINTS_KEY)) {
                // Example: {"label":"A","current":2} yields Team("A", 2, 0, null), since global
                // and image are absent.
                jsonObject.get(CURRENT_POINTS_KEY).asInt
            } else 0

            // Extract global points.
            val global: Int = if (checkPresenceAndNotNullValue(jsonObject, GLOBAL_POINTS_KEY)) {
                jsonObject.get(GLOBAL_POINTS_KEY).asInt
            } else 0

            // We consider that any team MUST present a name.
            if (name != null) {
                return Team(name, current, global, logo)
            }
        }
        // Reached when the input is not a usable JSON object or has no name.
        return null
    }

    companion object {

        /**
         * The team name is read from "label", not from a field called "name".
         */
        private const val NAME_KEY = "label"
        private const val IMAGE_KEY = "image"
        private const val CURRENT_POINTS_KEY = "current"
        private const val GLOBAL_POINTS_KEY = "global"
    }
}
