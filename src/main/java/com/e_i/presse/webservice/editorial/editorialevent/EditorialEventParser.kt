/*
 * Supplies JsonParserBase with the response class and a Gson that routes EditorialEvent through
 * EditorialEventDeserializer and Link through LinkDeserializer.
 */
package com.e_i.presse.webservice.editorial.editorialevent

import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class EditorialEventParser : JsonParserBase<EditorialEventResponse>() {
    override fun getWSResponseClass(): Class<EditorialEventResponse> {
        return EditorialEventResponse::class.java
    }

    /**
     * The Link adapter covers the menu entries that EditorialEventDeserializer deserializes
     * through the context.
     */
    override fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(EditorialEvent::class.java, EditorialEventDeserializer())
                .registerTypeAdapter(Link::class.java, LinkDeserializer())
                .create()
    }
}
