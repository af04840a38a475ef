/*
 * Parser for in-app page information that names InAppPageInformationResponse as its response class
 * and supplies its own Gson.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class InAppPageInformationParser : JsonParserBase<InAppPageInformationResponse>() {
    override fun getWSResponseClass(): Class<InAppPageInformationResponse> = InAppPageInformationResponse::class.java

    /**
     * Every InAppPageInformation this Gson reads is built by InAppPageInformationDeserializer
     * instead of field-by-field reflection.
     */
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(InAppPageInformation::class.java, InAppPageInformationDeserializer())
            .create()
}
