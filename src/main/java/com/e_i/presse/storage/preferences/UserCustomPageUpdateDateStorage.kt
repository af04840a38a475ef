/*
 * Persists a single Date under a fixed preferences key through StorageBase, converting it to and
 * from JSON text with the shared generic Gson. A missing value, or one that fails to deserialize,
 * comes back as null rather than as a date.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase
import java.util.Date

class UserCustomPageUpdateDateStorage(preferences: Preferences, appExecutors: AppExecutors):
    StorageBase<Date>(preferences, appExecutors) {

    override val storageKey: String get() {
        return "user_custom_page_update_date"
    }

    override fun handleDeserializationError(error: Exception?): Date? {
        return null
    }

    override fun handleEmptyStorage(): Date? {
        return null
    }

    override fun deserializeData(dataString: String?): Date {
        return StorageUtils.getGenericGson().fromJson(dataString, Date::class.java)
    }

    override fun serializeData(data: Date): String {
        return StorageUtils.getGenericGson().toJson(data, Date::class.java)
    }
}
