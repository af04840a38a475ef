/*
 * Parses the leisure event detail. The inline PsoDetail deserializer asks the context for the
 * event as LeisureEvent, which sends it down LeisureEventDeserializer's full-detail path, and
 * reads the filters and targeting alongside.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.contentlist.deserializers.DfpTargetingDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

/**
 * Parses the detail of a leisure event: {"event", "locationFilters", "categoryFilters", "dfp"}.
 * Without an event the detail is null.
 */
class PsoDetailParser : JsonParserBase<PsoDetailResponse>() {
    override fun getWSResponseClass(): Class<PsoDetailResponse> = PsoDetailResponse::class.java

    /**
     * LeisureEvent, not LeisureEventLight, is registered, because the deserializer builds the
     * whole event only when asked for exactly that type.
     */
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(LeisureEvent::class.java, LeisureEventDeserializer())
            .registerTypeAdapter(DfpTargeting::class.java, DfpTargetingDeserializer())
            .registerTypeAdapter(PsoDetail::class.java, JsonDeserializer { json, _, context ->
                val jsonObject = if (json != null && json.isJsonObject) json.asJsonObject else null
                val event = ParserUtils.deserializeObject(context, jsonObject?.get("event"), LeisureEvent::class.java)
                // The detail is null when the body is not an object or the event comes back null.
                // Filter has no adapter here, so Gson's default reflection reads the filters; dfp
                // goes to DfpTargetingDeserializer.
                if (jsonObject == null || event == null) null else PsoDetail(
                    event,
                    ParserUtils.deserializeList(context, jsonObject.get("locationFilters"), Filter::class.java),
                    ParserUtils.deserializeList(context, jsonObject.get("categoryFilters"), Filter::class.java),
                    ParserUtils.deserializeObject(context, jsonObject.get("dfp"), DfpTargeting::class.java)
                )
            })
            .create()
}
