/*
 * Parser of the town search results. Its Gson has ElectionTownSearchDeserializer as its only
 * custom adapter, so that deserializer builds each town entry, and the response type allows null
 * entries.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class ElectionTownSearchParser : JsonParserBase<ElectionTownSearchResponse>() {
    override fun getWSResponseClass(): Class<ElectionTownSearchResponse> = ElectionTownSearchResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(ElectionTown::class.java, ElectionTownSearchDeserializer())
            .create()
}
