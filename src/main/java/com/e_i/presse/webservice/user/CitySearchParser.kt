package com.e_i.presse.webservice.user

import com.e_i.presse.core.webservice.JsonParserBase

/** The towns of a postal code, [{"name", "key"}]. */
class CitySearchParser : JsonParserBase<CitySearchResponse>() {
    override fun getWSResponseClass(): Class<CitySearchResponse> = CitySearchResponse::class.java
}
