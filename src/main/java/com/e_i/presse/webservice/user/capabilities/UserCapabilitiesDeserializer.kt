/*
 * Reads the server's capability flags from a JSON object into UserCapabilities for Gson. Each of
 * the six boolean keys is read only when present and non-null. Otherwise a fixed default applies.
 * The six values are then passed by position to the constructor.
 */
package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class UserCapabilitiesDeserializer : JsonDeserializer<UserCapabilities> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserCapabilities? {
        // Non-object input, including JSON null, returns null instead of throwing.
        if (json == null ||
            json.isJsonNull ||
            !json.isJsonObject) return null
        val jsonObject = json.asJsonObject
        // hasInAppSubscription is read from the must_promote_inapp_button key and is false when
        // that key is absent.
        val hasInAppSubscription = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIBED_KEY)) jsonObject[SUBSCRIBED_KEY].asBoolean else false
        // This is the only flag that defaults to true, so a reply without must_display_ads gives
        // mustDisplayAds = true.
        val mustDisplayAds = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ADS_DISPLAY_KEY)) jsonObject[ADS_DISPLAY_KEY].asBoolean else true
        val mustSegmentInAppDowload = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROMOTE_INAPP_KEY)) jsonObject[PROMOTE_INAPP_KEY].asBoolean else false
        val isAutodownloadEnabled = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTODOWNLOAD_KEY)) jsonObject[AUTODOWNLOAD_KEY].asBoolean else false
        // treatAsSubscriber comes from must_handle_as_essential and treatAsNonSubscriber from
        // must_handle_as_subscribed. Both default to false.
        val treatAsSubscriber = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ESSENTIAL_KEY)) jsonObject[ESSENTIAL_KEY].asBoolean else false
        val treatAsNonSubscriber = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIBER_KEY)) jsonObject[SUBSCRIBER_KEY].asBoolean else false

        // The argument order must match the UserCapabilities constructor. All six arguments are
        // unnamed booleans, so swapping two would still compile.
        return UserCapabilities(hasInAppSubscription, mustDisplayAds, mustSegmentInAppDowload, isAutodownloadEnabled, treatAsSubscriber, treatAsNonSubscriber)
    }

    companion object {
        private const val SUBSCRIBED_KEY = "must_promote_inapp_button"
        private const val ADS_DISPLAY_KEY = "must_display_ads"
        private const val PROMOTE_INAPP_KEY = "must_promote_inapp_kiosk"
        private const val AUTODOWNLOAD_KEY = "is_autodownload_enabled"
        private const val ESSENTIAL_KEY = "must_handle_as_essential"
        private const val SUBSCRIBER_KEY = "must_handle_as_subscribed"
    }
}
