/*
 * Persists the navigation history, a list of ContentHistory, under "navigation_history" as JSON
 * with the generic Gson from StorageUtils. When nothing is stored or parsing fails, it falls back
 * to an empty list.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.history.ContentHistory
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NavigationHistoryStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<List<@JvmSuppressWildcards ContentHistory>>(preferences, appExecutors) {
    companion object {
        /**
         * In Kotlin, MutableList::class.java and List::class.java are both java.util.List, so this
         * Type equals List<ContentHistory>.
         */
        private val NAVIGATION_HISTORY_TYPE: Type = TypeToken.getParameterized(
            MutableList::class.java,
            ContentHistory::class.java
        ).type
    }

    override val storageKey: String
        get() = "navigation_history"

    override fun deserializeData(dataString: String?): List<ContentHistory> {
        return StorageUtils.getGenericGson().fromJson(dataString, NAVIGATION_HISTORY_TYPE)
    }

    /**
     * Each call returns a new empty list, as does handleEmptyStorage.
     */
    override fun handleDeserializationError(error: Exception?): List<ContentHistory> {
        return arrayListOf()
    }

    override fun handleEmptyStorage(): List<ContentHistory> {
        return arrayListOf()

    }

    override fun serializeData(data: List<ContentHistory>): String {
        return StorageUtils.getGenericGson().toJson(data, NAVIGATION_HISTORY_TYPE)
    }

}
