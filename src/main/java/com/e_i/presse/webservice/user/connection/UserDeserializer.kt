package com.e_i.presse.webservice.user.connection

import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Builds the user from the account {"username", "email"}; the user name is required.
 */
class UserDeserializer : JsonDeserializer<User> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): User? {
        if (json == null || json.isJsonNull || !json.isJsonObject) {
            return null
        }
        val jsonObject = json.asJsonObject
        val name = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, "username")) jsonObject.get("username").asString else null
        val email = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, "email")) jsonObject.get("email").asString else null
        return if (name.isNullOrEmpty()) null else User(name, email)
    }
}
