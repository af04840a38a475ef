/*
 * Stores a single Date as JSON under the timeline key through the plain Gson.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase
import java.util.Date

class TimelineStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Date>(preferences, appExecutors) {

    override val storageKey: String
        get() = StorageUtils.TIMELINE_STORAGE_KEY

    override fun handleEmptyStorage(): Date? = null

    override fun handleDeserializationError(error: Exception?): Date? = null

    /**
     * Uses the generic Gson, not the one carrying DateSerializer, so the stored text follows
     * Gson's default date format; both directions must use the same instance.
     */
    override fun deserializeData(dataString: String?): Date =
        StorageUtils.getGenericGson().fromJson(dataString, Date::class.java)

    override fun serializeData(data: Date): String =
        StorageUtils.getGenericGson().toJson(data, Date::class.java)

}
