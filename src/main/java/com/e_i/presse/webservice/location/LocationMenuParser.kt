/*
 * Builds a Gson for the towns menu. Keyword goes to KeywordDeserializer, and CityWithAreaDto goes
 * to an inline deserializer. That deserializer reads the areas into a key map first, then resolves
 * each town's area through the map, so towns share the Area objects of the DTO's area list.
 */
package com.e_i.presse.webservice.location

import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.location.City
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentdetail.deserializers.KeywordDeserializer
import com.e_i.presse.webservice.optString
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject

/**
 * Parses {"areas": [{"key", "name"}], "cities": [{"name", "area" (the key of its area),
 * "keywords": [Keyword]}]}. A town without a name, a known area or a keyword is dropped.
 */
class LocationMenuParser : JsonParserBase<LocationMenuResponse>() {
    override fun getWSResponseClass(): Class<LocationMenuResponse> = LocationMenuResponse::class.java


    /**
     * Keyword must be registered here because the town reader deserializes keywords through this
     * same context.
     */
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(Keyword::class.java, KeywordDeserializer())
            .registerTypeAdapter(CityWithAreaDto::class.java, JsonDeserializer { json, _, context ->
                val jsonObject = if (json != null && json.isJsonObject) json.asJsonObject else null
                // Insertion-ordered. A repeated key replaces the area but keeps the position of
                // its first appearance; keys a, b, a give two areas in order a, b, with the last
                // name for a.
                val areasByKey = LinkedHashMap<String, City.Area>()
                val cities = ArrayList<City>()
                // Areas must be read before towns, since each town looks its area up in this map.
                jsonObject?.get("areas")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { element ->
                    val area = if (element.isJsonObject) element.asJsonObject else null
                    val key = area.optString("key")
                    val name = area.optString("name")
                    if (key != null && name != null) {
                        areasByKey[key] = City.Area(name)
                    }
                }
                jsonObject?.get("cities")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { element ->
                    val city = if (element.isJsonObject) element.asJsonObject else null
                    val name = city.optString("name")
                    // An area key not found among the areas gives null, which drops the town.
                    val area = city.optString("area")?.let { areasByKey[it] }
                    val keywords = ParserUtils.deserializeList(context, city?.get("keywords"), Keyword::class.java)
                    if (name != null && area != null && keywords.isNotEmpty()) {
                        cities.add(City(name, area, keywords))
                    }
                }
                // A non-object body gives null; an object always gives a DTO, possibly with empty
                // lists.
                if (jsonObject == null) null else CityWithAreaDto(ArrayList(areasByKey.values), cities)
            })
            .create()
}
