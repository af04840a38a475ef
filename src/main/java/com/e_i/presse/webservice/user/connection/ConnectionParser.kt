/*
 * Parser for connection responses: names ConnectionResponse as its response class and builds a
 * Gson whose User values go through UserDeserializer, so an account without a user name yields a
 * null user.
 */
package com.e_i.presse.webservice.user.connection

import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Parses {"user", "hasValidatedCgu", "isAnonymous"}. */
class ConnectionParser : JsonParserBase<ConnectionResponse>() {
    override fun getWSResponseClass(): Class<ConnectionResponse> = ConnectionResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(User::class.java, UserDeserializer())
            .create()
}
