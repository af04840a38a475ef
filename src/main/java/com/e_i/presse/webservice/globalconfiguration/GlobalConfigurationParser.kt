/*
 * Supplies JsonParserBase with a Gson instance and with GlobalConfigurationResponse as the
 * response class. The Gson registers one deserializer each for GlobalConfiguration,
 * ElectionConfiguration and CMPConfiguration. This lets the nested values that
 * GlobalConfigurationDeserializer hands to its context be parsed by the custom code too.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.election.ElectionConfigurationDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class GlobalConfigurationParser : JsonParserBase<GlobalConfigurationResponse>() {

    override fun createGson(): Gson {
        // All three registrations are needed. Without the ElectionConfiguration one, for example,
        // context.deserialize in GlobalConfigurationDeserializer would fall back to Gson's default
        // reflective handling.
        return GsonBuilder()
            .registerTypeAdapter(
                GlobalConfiguration::class.java,
                GlobalConfigurationDeserializer()
            )
            .registerTypeAdapter(
                ElectionConfiguration::class.java,
                ElectionConfigurationDeserializer()
            )
            .registerTypeAdapter(
                CMPConfiguration::class.java,
                CMPConfigurationDeserializer()
            )
            .create()
    }

    /**
     * The class of the top-level object that this parser's Gson reads.
     */
    override fun getWSResponseClass(): Class<GlobalConfigurationResponse> {
        return GlobalConfigurationResponse::class.java
    }
}
