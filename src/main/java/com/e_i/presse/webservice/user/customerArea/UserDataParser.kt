/*
 * Parser for the profile-form data: names UserDataResponse as its response class and reads the
 * user with UserDeserializer, so a user without a name comes back null.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.webservice.user.connection.UserDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Parses {"formMode", "cgu", "user"}. */
class UserDataParser : JsonParserBase<UserDataResponse>() {
    override fun getWSResponseClass(): Class<UserDataResponse> = UserDataResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(User::class.java, UserDeserializer())
            .create()
}
