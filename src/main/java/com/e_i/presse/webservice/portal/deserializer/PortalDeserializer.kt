/*
 * Builds a Portal from a JSON object, passing blocks, ads and analytics properties through the
 * Gson context so that the deserializers registered for those types parse them. The url and
 * analytics properties come from a nested piano object. If url, blocks, ads or properties is
 * missing, the result is null, while hasNextPage defaults to false.
 */
package com.e_i.presse.webservice.portal.deserializer

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PortalDeserializer : JsonDeserializer<Portal> {
    companion object {
        // JSON Keys
        private const val BLOCKS_KEY = "blocks"
        private const val ADS_KEY = "ads"
        private const val PIANO_KEY = "piano"
        private const val URL_KEY = "url"
        private const val PIANO_PROPERTIES_KEY = "properties"
        private const val NEXTPAGE_KEY = "hasNextPage"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Portal? {
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val elt = json.asJsonObject

        // Passing the context lets each element be parsed by whatever deserializer Gson has for
        // Block; an absent key leaves blocks null and rejects the portal at the end.
        val blocks: List<Block>? = if (ParserUtils.checkPresenceAndNotNullValue(elt, BLOCKS_KEY)) {
            ParserUtils.deserializeList(context, elt.get(BLOCKS_KEY), Block::class.java)
        } else {
            null
        }

        val adsParam: List<AdElement>? = if (ParserUtils.checkPresenceAndNotNullValue(elt, ADS_KEY)) {
            ParserUtils.deserializeList(context, elt.get(ADS_KEY), AdElement::class.java)
        } else {
            null
        }

        var url: String? = null
        var analyticProperties: PianoAnalyticProperties? = null
        // The piano value must be an object; a string or array there skips both url and
        // properties, leaving them null so the portal is rejected.
        if (ParserUtils.checkPresenceAndNotNullValue(elt, PIANO_KEY) && !elt.get(PIANO_KEY).isJsonNull && elt.get(PIANO_KEY).isJsonObject) {
            val featureElt = elt.get(PIANO_KEY).asJsonObject
            url = if (ParserUtils.checkPresenceAndNotNullValue(featureElt, URL_KEY)) {
                featureElt.get(URL_KEY).asString
            } else {
                null
            }
            if (ParserUtils.checkPresenceAndNotNullValue(featureElt, PIANO_PROPERTIES_KEY)) {
                analyticProperties = context.deserialize(featureElt.get(PIANO_PROPERTIES_KEY), PianoAnalyticProperties::class.java)
                // The safe call covers the context returning null for the properties; normalize
                // runs before the properties reach the Portal.
                analyticProperties?.normalize()
            }
        }

        // A missing hasNextPage means no further page, so this flag never makes the portal
        // invalid.
        val withNextPage : Boolean = if (ParserUtils.checkPresenceAndNotNullValue(elt, NEXTPAGE_KEY)) {
                elt.get(NEXTPAGE_KEY).asBoolean
            } else {
                false
            }

        // An empty piano url counts as missing.
        return if (url.isNullOrEmpty() || blocks == null || adsParam == null || analyticProperties == null){
            null
        } else {
            Portal(url, blocks, adsParam, analyticProperties, withNextPage)
        }
    }
}
