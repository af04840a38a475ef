/*
 * Turns a JSON object into a CreateAccountDto for Gson by reading the user name and the restore
 * flag. A missing or null name yields no object at all.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CreateAccountDtoDeserializer : JsonDeserializer<CreateAccountDto> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CreateAccountDto? {
        // JSON null and any non-object input give null instead of an exception.
        if (json == null ||
                json.isJsonNull ||
                !json.isJsonObject) return null
        val jsonObject = json.asJsonObject
        val username = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, USERNAME_KEY)) jsonObject[USERNAME_KEY].asString else null
        // An absent or null flag defaults to false.
        val shouldRestoreInAppPurchase = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, RESTORE_IN_APP_PURCHASE_KEY)) jsonObject.get(RESTORE_IN_APP_PURCHASE_KEY).asBoolean else false
        // Without a name no DTO is built, so the result is null even when the flag is present.
        return username?.let { CreateAccountDto(it, shouldRestoreInAppPurchase) }
    }

    companion object {
        private const val USERNAME_KEY = "username"
        private const val RESTORE_IN_APP_PURCHASE_KEY = "shouldRestoreInAppPurchase"
    }
}
