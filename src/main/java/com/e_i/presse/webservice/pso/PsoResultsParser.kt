/*
 * Parses a page of leisure events. The inline PsoResults deserializer reads the search parameters
 * by hand. It sends each event through LeisureEventDeserializer as a LeisureEventLight, and the
 * dfp object through DfpTargetingDeserializer.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.e_i.presse.webservice.optString
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject

/**
 * Parses a page of leisure events: {"events": [event], "total", "title", "searchParameters":
 * {"extended", "categoryKey", "locationKey", "locationLabel", "startDate", "endDate" (MM/dd/yyyy),
 * "text"}, "dfp"}.
 */
class PsoResultsParser : JsonParserBase<PsoResultsResponse>() {
    override fun getWSResponseClass(): Class<PsoResultsResponse> = PsoResultsResponse::class.java


    /**
     * Registering LeisureEventLight makes the events list take the summary path of
     * LeisureEventDeserializer, skipping the detail fields.
     */
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(LeisureEventLight::class.java, LeisureEventDeserializer())
            .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
            .registerTypeAdapter(PsoResults::class.java, JsonDeserializer { json, _, context ->
                val jsonObject = if (json != null && json.isJsonObject) json.asJsonObject else null
                // Search parameters are null when absent or not an object. Inside, extended is
                // false when absent or null, and each other field may be null.
                val parameters = jsonObject?.get("searchParameters")?.takeIf { it.isJsonObject }?.asJsonObject?.let {
                    SearchParameters(
                        ParserUtils.checkPresenceAndNotNullValue(it, "extended") && it.get("extended").asBoolean,
                        it.optString("categoryKey"), it.optString("locationKey"), it.optString("locationLabel"),
                        it.optString("startDate")?.let { date -> ParserUtils.parseDate(date) },
                        it.optString("endDate")?.let { date -> ParserUtils.parseDate(date) },
                        it.optString("text")
                    )
                }
                // A non-object body gives null. Otherwise total defaults to 0 and title to "" when
                // absent, so a page without a total field reads as 0 even if its events list is
                // not empty.
                if (jsonObject == null) null else PsoResults(
                    ParserUtils.deserializeList(context, jsonObject.get("events"), LeisureEventLight::class.java),
                    if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, "total")) jsonObject.get("total").asInt else 0,
                    jsonObject.optString("title") ?: "",
                    parameters,
                    ParserUtils.deserializeObject(context, jsonObject.get("dfp"), DfpTargeting::class.java)
                )
            })
            .create()
}
