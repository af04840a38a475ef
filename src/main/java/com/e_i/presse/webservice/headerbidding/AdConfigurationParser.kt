/*
 * Names AdConfigurationResponse as the class the base parser reads, keeping the base Gson
 * unchanged.
 */
package com.e_i.presse.webservice.headerbidding

import com.e_i.presse.core.webservice.JsonParserBase

class AdConfigurationParser : JsonParserBase<AdConfigurationResponse>() {
    override fun getWSResponseClass(): Class<AdConfigurationResponse> = AdConfigurationResponse::class.java
}
