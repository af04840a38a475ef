/*
 * Turns the profile-menu JSON reply into a UserProfileLayoutResponse, using a Gson that has custom
 * deserializers registered for the layout and its links.
 */
package com.e_i.presse.webservice.user.profile

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.portal.deserializer.LinkDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class UserProfileLayoutParser : JsonParserBase<UserProfileLayoutResponse>(){

    override fun getWSResponseClass(): Class<UserProfileLayoutResponse> = UserProfileLayoutResponse::class.java

    /**
     * Create the Gson to deserialize the layout
     *
     * @return gson
     */
    override fun createGson(): Gson {
        // Registering the Link adapter beside the layout one means Link objects inside menu
        // entries are decoded by LinkDeserializer rather than by Gson's default reflection.
        return GsonBuilder()
            .registerTypeAdapter(UserProfileLayout::class.java, UserProfileLayoutDeserializer())
            .registerTypeAdapter(Link::class.java, LinkDeserializer())
            .create()
    }
}
