/*
 * Parses capability replies into UserCapabilitiesResponse with a Gson that sends every
 * UserCapabilities value through UserCapabilitiesDeserializer, which applies that class's per-key
 * defaults.
 */
package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class UserCapabilitiesJsonParser : JsonParserBase<UserCapabilitiesResponse>() {

    override fun getWSResponseClass(): Class<UserCapabilitiesResponse> = UserCapabilitiesResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(UserCapabilities::class.java, UserCapabilitiesDeserializer())
            .create()
}
