/*
 * Turns a JSON object into a NotificationModel, or returns null when the input is not an object or
 * when "key" or "title" is absent, null or empty; "primary" is optional.
 */
package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class NotificationModelDeserializer : JsonDeserializer<NotificationModel?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NotificationModel? {
        var notificationModel: NotificationModel? = null
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jSONObject = json.asJsonObject
            var key: String? = null
            // Each field is read only when ParserUtils.checkPresenceAndNotNullValue accepts it, so
            // a missing field keeps its default instead of making Gson throw.
            if (ParserUtils.checkPresenceAndNotNullValue(jSONObject, KEY_KEY)) {
                key = jSONObject.get(KEY_KEY).asString
            }
            var title: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jSONObject, TITLE_KEY)) {
                title = jSONObject.get(TITLE_KEY).asString
            }
            // False is the fallback when "primary" is absent.
            var isPrimary = false
            if (ParserUtils.checkPresenceAndNotNullValue(jSONObject, IS_PRIMARY_KEY)) {
                isPrimary = jSONObject.get(IS_PRIMARY_KEY).asBoolean
            }
            // For example, {"key":"a","title":""} yields null because the title is empty.
            if (key != null && !key.isEmpty() && title != null && !title.isEmpty()) {
                notificationModel = NotificationModel(key, title, isPrimary)
            }
        }
        return notificationModel
    }

    companion object {
        private const val KEY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val IS_PRIMARY_KEY = "primary"
    }
}
