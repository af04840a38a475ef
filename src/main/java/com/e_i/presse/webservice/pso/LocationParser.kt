package com.e_i.presse.webservice.pso

import com.e_i.presse.core.webservice.JsonParserBase

/** The places matching a text, [{"key", "code", "label"}]. */
class LocationParser : JsonParserBase<LocationResponse>() {
    override fun getWSResponseClass(): Class<LocationResponse> = LocationResponse::class.java
}
