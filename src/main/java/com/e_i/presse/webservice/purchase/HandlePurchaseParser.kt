/*
 * Parser for purchase handling: names HandlePurchaseResponse as its response class and builds a
 * Gson that reads each PurchaseOrderDto through PurchaseOrderDeserializer.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class HandlePurchaseParser : JsonParserBase<HandlePurchaseResponse>() {
    override fun getWSResponseClass(): Class<HandlePurchaseResponse> = HandlePurchaseResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(PurchaseOrderDto::class.java, PurchaseOrderDeserializer())
            .create()
}
