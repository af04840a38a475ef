/*
 * Persists the list of ElectionSubscription entries as JSON under "election_subscription", using
 * the generic Gson of StorageUtils. An empty store and content that can't be parsed both yield a
 * fresh empty mutable list, so these fallbacks give readers a list rather than null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class ElectionSubscriptionStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<List<ElectionSubscription>>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): List<ElectionSubscription> {
        return mutableListOf<ElectionSubscription>()
    }

    override fun handleEmptyStorage(): MutableList<ElectionSubscription> {
        return mutableListOf<ElectionSubscription>()
    }

    override fun deserializeData(dataString: String?): List<ElectionSubscription> {
        return StorageUtils.getGenericGson().fromJson(dataString, ELECTION_CITY_TYPE)
    }

    override fun serializeData(data: List<ElectionSubscription>): String {
        return StorageUtils.getGenericGson().toJson(data, ELECTION_CITY_TYPE)
    }

    companion object {
        private const val KEY = "election_subscription"
        /**
         * The parameterized List type keeps ElectionSubscription as the element class. Both
         * serializeData and deserializeData use this same type, so writing and reading agree.
         */
        private val ELECTION_CITY_TYPE = TypeToken.getParameterized(List::class.java, ElectionSubscription::class.java).type
    }
}
