/*
 * Builds an ElectionTown from a JSON object with a name, a postal code and a "subscriptions"
 * array, turning each usable entry into an ElectionSubTown. Each entry's "target" list is
 * deserialized through ParserUtils.deserializeList using the Gson context, so the method returns
 * null whenever the context is null. A town is returned only when its name is found. The postal
 * code may be null and the subscriptions list may be empty.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionSubTown
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ElectionTownSearchDeserializer : JsonDeserializer<ElectionTown> {

    companion object {
        private const val POSTAL_CODE_KEY = "postalCode"
        private const val NAME_KEY = "name"
        private const val SUBSCRIPTIONS_KEY = "subscriptions"
        /**
         * NAME_KEY is used for both the town's name and each subscription entry's name.
         */
        private const val KEY_KEY = "key"
        private const val TARGET_KEY = "target"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ElectionTown? {
        // The context is required up front because the target lists are deserialized through it.
        if (context != null && json != null && !json.isJsonNull && json.isJsonObject) {

            val jsonObject = json.asJsonObject

            var townName: String? = null
            var townPostalCode: String? = null
            // Starts empty, so a town with no "subscriptions" field still gets an empty list
            // rather than null.
            val subscriptions = ArrayList<ElectionSubTown>()

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NAME_KEY))
                townName = jsonObject[NAME_KEY].asString

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, POSTAL_CODE_KEY))
                townPostalCode = jsonObject[POSTAL_CODE_KEY].asString

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIPTIONS_KEY)) {

                val subscriptionsArray = jsonObject[SUBSCRIPTIONS_KEY].asJsonArray

                if (subscriptionsArray != null && !subscriptionsArray.isJsonNull && subscriptionsArray.isJsonArray) {

                    for (subscriptionObject in subscriptionsArray) {

                        // Each array element is treated as an object before it is checked.
                        val subscriptionJsonObject = subscriptionObject.asJsonObject

                        if (subscriptionJsonObject != null && !subscriptionJsonObject.isJsonNull && subscriptionJsonObject.isJsonObject) {

                            var key: String? = null
                            var name: String? = null
                            // Stays empty when "target" is absent or null, so each ElectionSubTown
                            // always receives a list.
                            var target = ArrayList<String>()

                            if (ParserUtils.checkPresenceAndNotNullValue(subscriptionJsonObject, KEY_KEY))
                                key = subscriptionJsonObject[KEY_KEY].asString

                            if (ParserUtils.checkPresenceAndNotNullValue(subscriptionJsonObject, NAME_KEY))
                                name = subscriptionJsonObject[NAME_KEY].asString

                            if (ParserUtils.checkPresenceAndNotNullValue(subscriptionJsonObject, TARGET_KEY))
                                target =
                                    ParserUtils.deserializeList(
                                        context,
                                        subscriptionJsonObject[TARGET_KEY],
                                        String::class.java
                                    )

                            // Entries missing key or name are skipped without error:
                            // [{"key":"a","name":"A"},{"name":"B"}] yields one sub-town.
                            if (key != null && name != null)
                                subscriptions.add(ElectionSubTown(key, name, target))
                        }
                    }
                }
            }

            // Without a town name the parsed subscriptions are discarded and null is returned.
            if (townName != null)
                return ElectionTown(townName, townPostalCode, subscriptions)
        }

        return null
    }
}
