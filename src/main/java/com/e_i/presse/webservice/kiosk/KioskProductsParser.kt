/*
 * Parses the kiosk issues response into KioskProductsResponse.
 */
package com.e_i.presse.webservice.kiosk

import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class KioskProductsParser : JsonParserBase<KioskProductsResponse>() {
    override fun getWSResponseClass(): Class<KioskProductsResponse> = KioskProductsResponse::class.java

    /**
     * KioskProducts values in the response are read by KioskProductsDeserializer instead of Gson's
     * reflection.
     */
    override fun createGson(): Gson =
        GsonBuilder().registerTypeAdapter(KioskProducts::class.java, KioskProductsDeserializer()).create()
}
