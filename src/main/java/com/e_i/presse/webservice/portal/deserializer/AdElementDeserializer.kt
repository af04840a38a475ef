/*
 * Builds an AdElement from JSON, or null. The "type" string selects a GAM banner or Taboola, and
 * "flowIndex" is required for both. A GAM banner also needs DfpTargeting, read from the same
 * object through the context, so it depends on the Gson that registers DfpTargetingDeserializer.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.ad.GamAdElement
import com.e_i.presse.businessmodel.portal.ad.TaboolaAdElement
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AdElementDeserializer : JsonDeserializer<AdElement?>{
    /**
     * Any other string, such as "video", gives null, so the element is dropped.
     */
    private fun parseAdType(rawAdType: String): AdElement.AdType? {
        return when (rawAdType) {
            "gamBanner" -> {
                AdElement.AdType.GAM_BANNER
            }
            "taboola" -> {
                AdElement.AdType.TABOOLA
            }
            else -> {
                null
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): AdElement? {
        var adElement: AdElement? = null
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject

            var adType: AdElement.AdType? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) {
                adType = parseAdType(jsonObject.get(TYPE_KEY).asString)
            }

            var flowIndex: Number? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, FLOW_INDEX_KEY)) {
                // asInt truncates a fractional number, turning 3.7 into 3.
                flowIndex = jsonObject.get(FLOW_INDEX_KEY).asInt
            }

            if (null != adType && null != flowIndex) {
                when (adType) {
                    AdElement.AdType.GAM_BANNER -> {
                        // Targeting is parsed from the whole ad object, not from a nested field. A
                        // gamBanner whose targeting comes back null yields no element.
                        val dfpTargeting = ParserUtils.deserializeObject(context, jsonObject, DfpTargeting::class.java)
                        if (null != dfpTargeting) {
                            adElement = GamAdElement(flowIndex.toInt(), dfpTargeting)
                        }
                    }
                    AdElement.AdType.TABOOLA -> {
                        // Taboola needs only its index, so it returns at once.
                        return TaboolaAdElement(flowIndex.toInt())
                    }
                }
            }
        }

        return adElement
    }

    companion object {
        private const val TYPE_KEY = "type"
        private const val FLOW_INDEX_KEY = "flowIndex"
    }
}
