/*
 * Parses the menu response with MenuDeserializer.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.editorial.layout.BlockLayoutDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class MenuParser : JsonParserBase<MenuResponse>() {
    override fun getWSResponseClass(): Class<MenuResponse> = MenuResponse::class.java

    /**
     * Both adapters share one Gson, so the BlockLayoutBase values that MenuDeserializer asks its
     * context for reach BlockLayoutDeserializer.
     */
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(MenuDto::class.java, MenuDeserializer())
            .registerTypeAdapter(BlockLayoutBase::class.java, BlockLayoutDeserializer())
            .create()
}
