/*
 * Turns a user JSON object into a User made of its name and e-mail, or gives null when the element
 * is missing, JSON null, not an object, or has no user name.
 */
package com.e_i.presse.webservice.user.connection

import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.webservice.optString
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
        val name = jsonObject.optString("username")
        val email = jsonObject.optString("email")
        // Only the user name is checked: a missing or empty one drops the whole user, while the
        // e-mail is passed on as it was read.
        return if (name.isNullOrEmpty()) null else User(name, email)
    }
}
