/*
 * Gson adapter, registered in the content-list Gson, that builds EntityInfos from one JSON object.
 * A missing or empty name is the only thing that rejects the object. Every other field becomes
 * null when its key is absent. String fields are read through a local helper, and dates and links
 * are converted with ParserUtils.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.content.Gender
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.optString
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds the infos of an entity (a person): {"name", "image" (URL), "headline", "headlineUrl",
 * "lastUpdate" (yyyyMMddHHmmss), "description", "gender", "birthday", "placeOfBirth", "death",
 * "placeOfDeath" (dates MM/dd/yyyy), "additionalLinks": [{"label", "url"}]}. The name is required.
 */
class EntityInfosDeserializer : JsonDeserializer<EntityInfos> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): EntityInfos? {
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject
        // A local shorthand over optString that captures jsonObject, so each field read below is
        // one short call.
        fun string(key: String) = jsonObject.optString(key)

        val name = string("name")
        if (name.isNullOrEmpty()) {
            return null
        }
        // Matches enum names case-insensitively, so "female" would match a constant named FEMALE;
        // an unknown or missing gender gives null, and the gender string is read again for each
        // constant compared.
        val gender = Gender.values().firstOrNull { it.name.equals(string("gender"), ignoreCase = true) }
        // Two date parsers are used: lastUpdate goes through parseDateInLine, while birthday and
        // death go through parseDate, following the two formats in the class doc; additional links
        // are deserialized through the context as EntityLink.
        return EntityInfos(name, string("image"), string("headline"), string("headlineUrl"), string("lastUpdate")?.let { ParserUtils.parseDateInLine(it) },
            string("description"), gender, string("birthday")?.let { ParserUtils.parseDate(it) }, string("placeOfBirth"),
            string("death")?.let { ParserUtils.parseDate(it) }, string("placeOfDeath"),
            ParserUtils.deserializeList(context, jsonObject.get("additionalLinks"), EntityInfos.EntityLink::class.java))
    }
}
