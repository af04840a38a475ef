/*
 * Gson adapter, registered in the content-list Gson, that builds a DfpTargeting from an ad unit
 * and a flat map of targeting names to string values. Non-object input, or a missing or empty ad
 * unit, yields null before the map is read.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds the ad targeting from {"adUnit", "targeting": {name: value}}. The ad unit is required;
 * targeting values that are not strings are taken as their JSON text.
 */
class DfpTargetingDeserializer : JsonDeserializer<DfpTargeting> {

    companion object {
        private const val AD_UNIT_KEY = "adUnit"
        private const val TARGETING_KEY = "targeting"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DfpTargeting? {
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject

        val adUnit = jsonObject.optString(AD_UNIT_KEY)
        if (adUnit.isNullOrEmpty()) {
            return null
        }

        val targeting = HashMap<String, String>()
        // A targeting entry that is missing, null or not an object leaves the map empty instead of
        // rejecting the targeting.
        if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TARGETING_KEY) && jsonObject.get(TARGETING_KEY).isJsonObject) {
            for ((name, value) in jsonObject.getAsJsonObject(TARGETING_KEY).entrySet()) {
                // JSON null values are skipped, so their names are absent from the map.
                if (!value.isJsonNull) {
                    // Primitives go through asString, so 3 becomes "3" and true becomes "true"; an
                    // array such as ["a","b"] is stored as its JSON text, with brackets and
                    // quotes.
                    targeting[name] = if (value.isJsonPrimitive) value.asString else value.toString()
                }
            }
        }
        return DfpTargeting(targeting, adUnit)
    }
}
