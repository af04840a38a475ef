/*
 * Stores a single Date under "kiosk_lastconsultation" as JSON produced by the generic Gson of
 * StorageUtils. When nothing is stored or the text can't be parsed, the value is null, so callers
 * must treat a missing date on its own.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase
import java.util.Date

class KioskConsultationStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<Date>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): Date? {
        return null
    }

    override fun handleEmptyStorage(): Date? {
        return null
    }

    /**
     * The date text format follows the settings of this Gson instance, which serializeData uses as
     * well.
     */
    override fun deserializeData(dataString: String?): Date {
        return StorageUtils.getGenericGson().fromJson(dataString, Date::class.java)
    }

    override fun serializeData(data: Date): String {
        return StorageUtils.getGenericGson().toJson(data, Date::class.java)
    }

    companion object {
        private const val KEY = "kiosk_lastconsultation"
    }
}
