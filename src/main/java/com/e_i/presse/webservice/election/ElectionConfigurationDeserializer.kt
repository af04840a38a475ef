/*
 * Turns a JSON object into an ElectionConfiguration by reading three top-level strings and two
 * nested objects, "settings" and "popup". Each nested object goes through extractData, which
 * yields a title with optional start and end dates. Every field is read only when
 * ParserUtils.checkPresenceAndNotNullValue reports it present and non-null; otherwise the local
 * stays null. The configuration is built only when regex, key, name, the settings title, the popup
 * campaign key and the popup title are all found. In every other case deserialize returns null.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Date

/**
 * Registered with Gson for ElectionConfiguration, so it also runs when another deserializer asks
 * its context for that type.
 */
class ElectionConfigurationDeserializer : JsonDeserializer<ElectionConfiguration> {

    companion object {
        /**
         * The value stored as regex comes from the JSON field "pattern", not from a field named
         * after the variable.
         */
        private const val REGEX_KEY = "pattern"
        private const val KEY_KEY = "key"
        private const val NAME_KEY = "name"
        private const val SETTINGS_KEY = "settings"
        private const val TITLE_KEY = "title"
        private const val START_KEY = "start"
        private const val END_KEY = "end"
        private const val POPUP_KEY = "popup"
        private const val POPUP_CAMPAIGN_KEY_KEY = "campaignKey"
        private const val SUBTOWN_TEXT_KEY = "subTownDescription"
    }

    /**
     * Processes a [JsonObject] for [ElectionConfiguration] settings or popup
     * @param jsonObject JsonObject to parse
     * @return SecondaryConfiguration element representing the configuration
     */
    private fun extractData(jsonObject: JsonObject): SecondaryConfiguration? {
        // The title is a plain string, while both dates are parsed from strings by
        // ParserUtils.parseDateWithTime; a date key that is absent or null leaves that date null.
        return if (!jsonObject.isJsonNull && jsonObject.isJsonObject) {
            var configurationTitle: String? = null
            var configurationStartDate: Date? = null
            var configurationEndDate: Date? = null

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY))
                configurationTitle = jsonObject[TITLE_KEY].asString

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, START_KEY))
                configurationStartDate = ParserUtils.parseDateWithTime(jsonObject[START_KEY].asString)

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, END_KEY))
                configurationEndDate = ParserUtils.parseDateWithTime(jsonObject[END_KEY].asString)

            // A title is required for any result, so dates without a title are dropped: {"start":
            // "..."} with no "title" gives null.
            configurationTitle?.let { SecondaryConfiguration(it, configurationStartDate, configurationEndDate) }
        } else {
            null
        }
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ElectionConfiguration? {

        // A null reference, a JSON null or a non-object element all give null here instead of
        // throwing.
        return if (json != null && !json.isJsonNull && json.isJsonObject) {

            val jsonObject = json.asJsonObject

            var regex: String? = null
            var key: String? = null
            var name: String? = null

            var subscriptionTitle: String? = null
            var subscriptionStartDate: Date? = null
            var subscriptionEndDate: Date? = null
            var subscriptionDescription: String? = null

            var popupCampaignKey: String? = null
            var popupTitle: String? = null
            var popupStartDate: Date? = null
            var popupEndDate: Date? = null

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, REGEX_KEY))
                regex = jsonObject[REGEX_KEY].asString

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY))
                key = jsonObject[KEY_KEY].asString

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NAME_KEY))
                name = jsonObject[NAME_KEY].asString

            // The "subTownDescription" value is read from the same settings object but outside
            // extractData, so it is kept even when the title is missing, though the result is then
            // null anyway.
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SETTINGS_KEY)) {

                val subscriptionJsonObject = jsonObject[SETTINGS_KEY].asJsonObject
                val subscriptionData = extractData(subscriptionJsonObject)

                if (ParserUtils.checkPresenceAndNotNullValue(subscriptionJsonObject, SUBTOWN_TEXT_KEY))
                    subscriptionDescription = subscriptionJsonObject[SUBTOWN_TEXT_KEY].asString

                // When extractData returned null, these safe calls leave the title and both dates
                // null.
                subscriptionTitle = subscriptionData?.title
                subscriptionStartDate = subscriptionData?.start
                subscriptionEndDate = subscriptionData?.end
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, POPUP_KEY)) {

                val popupConfigurationObject = jsonObject[POPUP_KEY].asJsonObject
                val popupConfigurationData = extractData(popupConfigurationObject)

                // The campaign key lives inside the popup object, next to its title and dates, not
                // at the top level.
                if (ParserUtils.checkPresenceAndNotNullValue(popupConfigurationObject, POPUP_CAMPAIGN_KEY_KEY))
                    popupCampaignKey = popupConfigurationObject[POPUP_CAMPAIGN_KEY_KEY].asString

                popupTitle = popupConfigurationData?.title
                popupStartDate = popupConfigurationData?.start
                popupEndDate = popupConfigurationData?.end
            }

            // Only the six strings checked here are mandatory; the four dates and the description
            // may be null. For example, a popup without a "title" makes the whole result null even
            // if everything else is present.
            if (regex != null && key != null && name != null && subscriptionTitle != null
                && popupCampaignKey != null && popupTitle != null
            ) {

                // The arguments are positional, so their order must match the
                // ElectionConfiguration constructor, with the description last.
                ElectionConfiguration(
                    regex, key, name, subscriptionTitle, subscriptionStartDate, subscriptionEndDate,
                    popupCampaignKey, popupTitle, popupStartDate, popupEndDate, subscriptionDescription
                )

            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Support class to handle common values of popups and subscriptions settings
     */
    class SecondaryConfiguration(val title: String, val start: Date?, val end: Date?)
}
