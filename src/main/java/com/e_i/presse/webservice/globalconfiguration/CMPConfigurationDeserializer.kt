/*
 * Reads a CMPConfiguration from an "alternate" boolean and a "purposes" string list. It defaults
 * to false and to an empty list when either is absent or null. It returns null when the context is
 * missing or the input is not a JSON object.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.ArrayList

class CMPConfigurationDeserializer : JsonDeserializer<CMPConfiguration> {

    companion object {
        /**
         * The active flag comes from the "alternate" field.
         */
        private const val CMP_CONFIGURATION_ACTIVE_KEY = "alternate"
        private const val CMP_CONFIGURATION_PURPOSES = "purposes"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CMPConfiguration? {
        return if (context != null && json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject

            var active = false
            var purposes = ArrayList<String>()

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CMP_CONFIGURATION_ACTIVE_KEY)) {
                active = jsonObject[CMP_CONFIGURATION_ACTIVE_KEY].asBoolean
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CMP_CONFIGURATION_PURPOSES)) {
                // The context is needed here to turn the JSON array into a list of String.
                purposes = ParserUtils.deserializeList(context, jsonObject[CMP_CONFIGURATION_PURPOSES], String::class.java)
            }

            return CMPConfiguration(active, purposes)
        } else {
            null
        }
    }
}
