/*
 * Assembles a GlobalConfiguration from a top-level object that holds ad flags, a Poool flag, a
 * customer-area object, an election notification, a CMP configuration and a kiosk promo array.
 * Absent flags keep defaults: the three ad flags and the new customer area are on, and Poool is
 * off. Other values stay null. The election and CMP values are handed to the Gson context, which
 * runs the deserializers registered for those types in GlobalConfigurationParser. The kiosk promo
 * array is flattened into a map by deserializeKioskPromoConfiguration.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.HashMap

class GlobalConfigurationDeserializer : JsonDeserializer<GlobalConfiguration> {

    companion object {
        private const val AD_CONFIGURATION_KEY = "adConfiguration"
        private const val AD_CONFIGURATION_TABOOLA_KEY = "taboola"
        private const val AD_CONFIGURATION_GAMSDK_KEY = "GAMSDK"
        private const val AD_CONFIGURATION_GAMWEB_KEY = "GAMWebview"
        private const val ELECTION_NOTIFICATION_KEY = "electionsNotification"
        private const val POOOL_CONFIGURATION_KEY = "isPooolEnabled"
        private const val CMP_CONFIGURATION_KEY = "cmpConfiguration"
        private const val KIOSK_PROMO_CONFIGURATION_KEY = "kioskPromoConfiguration"
        private const val CODE_UNIVERSE_KEY = "codeuniverse"
        private const val SIZE_KEY = "size"
        private const val NEW_CUSTOMER_AREA = "newCustomerArea"
        private const val CUSTOMER_AREA_CONFIGURATION = "customerArea"
        private const val HOMEPAGE_URL = "homePageUrl"
        private const val HELP_BUTTON_URL = "helpButtonUrl"
    }

    /**
     * Unlike the other deserializers, typeOfT and context are non-null here, and context is used
     * directly without a check.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): GlobalConfiguration? {
        return if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject

            // The defaults are true, so a response without "adConfiguration" leaves all three ad
            // types enabled.
            var taboolaEnabled = true
            var GAMSDKEnabled = true
            var GAMWebviewEnabled = true

            var customerAreaNew = true

            var poooolEnabled = false

            var electionConfig: ElectionConfiguration? = null

            var cmpConfiguration: CMPConfiguration? = null

            var kioskPromoConfig: HashMap<String, Int>? = null

            var customerAreaUrl: String? = null
            var customerAreaBugUrl: String? = null

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AD_CONFIGURATION_KEY)) {
                // A non-object "adConfiguration" is ignored and the defaults above are kept.
                if (jsonObject[AD_CONFIGURATION_KEY].isJsonObject) {
                    val adConfigObject = jsonObject.getAsJsonObject(AD_CONFIGURATION_KEY)

                    if (ParserUtils.checkPresenceAndNotNullValue(adConfigObject, AD_CONFIGURATION_TABOOLA_KEY))
                        taboolaEnabled = adConfigObject[AD_CONFIGURATION_TABOOLA_KEY].asBoolean

                    if (ParserUtils.checkPresenceAndNotNullValue(adConfigObject, AD_CONFIGURATION_GAMSDK_KEY))
                        GAMSDKEnabled = adConfigObject[AD_CONFIGURATION_GAMSDK_KEY].asBoolean

                    if (ParserUtils.checkPresenceAndNotNullValue(adConfigObject, AD_CONFIGURATION_GAMWEB_KEY))
                        GAMWebviewEnabled = adConfigObject[AD_CONFIGURATION_GAMWEB_KEY].asBoolean

                }
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, POOOL_CONFIGURATION_KEY)) {
                poooolEnabled = jsonObject[POOOL_CONFIGURATION_KEY].asBoolean
            }

            // "customerArea" is read only when it is an object; otherwise the new-area flag stays
            // true and both URLs stay null.
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CUSTOMER_AREA_CONFIGURATION) &&
                jsonObject[CUSTOMER_AREA_CONFIGURATION].isJsonObject
            ) {
                val customerAreaObject = jsonObject[CUSTOMER_AREA_CONFIGURATION].asJsonObject
                if (ParserUtils.checkPresenceAndNotNullValue(customerAreaObject, NEW_CUSTOMER_AREA)) {
                    customerAreaNew = customerAreaObject[NEW_CUSTOMER_AREA].asBoolean
                }
                if (ParserUtils.checkPresenceAndNotNullValue(customerAreaObject, HOMEPAGE_URL)) {
                    customerAreaUrl = customerAreaObject[HOMEPAGE_URL].asString
                }
                if (ParserUtils.checkPresenceAndNotNullValue(customerAreaObject, HELP_BUTTON_URL)) {
                    customerAreaBugUrl = customerAreaObject[HELP_BUTTON_URL].asString
                }
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ELECTION_NOTIFICATION_KEY)) {
                // The context hands off to ElectionConfigurationDeserializer, which returns null
                // when required fields are missing. So electionConfig can be null even when the
                // key is present.
                electionConfig = context.deserialize(
                    jsonObject[ELECTION_NOTIFICATION_KEY],
                    ElectionConfiguration::class.java
                )
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CMP_CONFIGURATION_KEY)) {
                // Passes the same context and the CMPConfiguration class to
                // ParserUtils.deserializeObject.
                cmpConfiguration = ParserUtils.deserializeObject(
                    context,
                    jsonObject[CMP_CONFIGURATION_KEY], CMPConfiguration::class.java
                )
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KIOSK_PROMO_CONFIGURATION_KEY)) {
                val kioskPromoConfigurationJsonArray = jsonObject[KIOSK_PROMO_CONFIGURATION_KEY].asJsonArray

                // This may still be null when the array is empty or none of its entries has a
                // usable code.
                kioskPromoConfig = deserializeKioskPromoConfiguration(kioskPromoConfigurationJsonArray)
            }

            // The arguments are positional and must follow the GlobalConfiguration constructor
            // order.
            GlobalConfiguration(
                taboolaEnabled, GAMSDKEnabled, GAMWebviewEnabled, poooolEnabled,
                customerAreaNew, customerAreaUrl, customerAreaBugUrl, electionConfig,
                cmpConfiguration, kioskPromoConfig
            )

        } else {
            null
        }
    }

    /**
     * parse kiosk promo from format:
     * "kioskPromoConfiguration": [
     *      {
     *         "codeuniverse": 2,
     *         "size": 3
     *      }
     * ]
     *
     * to object format: HashMap<String, Int>(codeuniverse to size)
     *
     * @param jsonArray
     *
     * @return parsed kioskPromoConfig object
     */
    private fun deserializeKioskPromoConfiguration(jsonArray: JsonArray): HashMap<String, Int>? {

        // An empty array gives null rather than an empty map.
        return if (!jsonArray.isEmpty) {
            val result = HashMap<String, Int>()

            for (child in jsonArray) {
                if (child.isJsonObject) {
                    var codeuniverse: String? = null
                    // A missing or null "size" maps its code to 0.
                    var size: Int = 0

                    val childObject = child.asJsonObject

                    if (ParserUtils.checkPresenceAndNotNullValue(childObject, CODE_UNIVERSE_KEY)) {
                        codeuniverse = childObject[CODE_UNIVERSE_KEY].asString
                    }
                    if (ParserUtils.checkPresenceAndNotNullValue(childObject, SIZE_KEY)) {
                        size = childObject[SIZE_KEY].asInt
                    }
                    // Entries without a code or with an empty code are skipped, and the first
                    // entry for a code wins. For example,
                    // [{"codeuniverse":2,"size":3},{"codeuniverse":2,"size":5},{"size":4}] gives
                    // {"2"=3}; the numeric code is read as the string "2".
                    if (!codeuniverse.isNullOrEmpty() && !result.containsKey(codeuniverse)) {
                        result[codeuniverse] = size
                    }
                }
            }

            // Callers get null rather than an empty map, both for an empty array and when every
            // entry was skipped.
            if (result.isNotEmpty()) result else null
        } else null
    }
}
