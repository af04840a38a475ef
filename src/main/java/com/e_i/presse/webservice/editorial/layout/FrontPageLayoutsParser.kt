/*
 * Parser of the front-page response into a list of FrontPageLayout, with its own Gson instead of
 * the content-list one.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class FrontPageLayoutsParser : JsonParserBase<FrontPageLayoutsResponse>() {
    override fun getWSResponseClass(): Class<FrontPageLayoutsResponse> = FrontPageLayoutsResponse::class.java

    /**
     * It registers two adapters, one for each front page and one for BlockLayoutBase, so
     * BlockLayoutDeserializer picks each block's concrete layout instead of Gson building the base
     * type by reflection.
     */
    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(FrontPageLayout::class.java, FrontPageLayoutsDeserializer())
            .registerTypeAdapter(BlockLayoutBase::class.java, BlockLayoutDeserializer())
            .create()
}
