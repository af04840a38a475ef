/*
 * Stores one HistorySettings object under "history_settings" as JSON through the history-settings
 * Gson from StorageUtils. Unlike the list storages, a missing or unparseable entry yields a
 * concrete default object rather than an empty value.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NavigationHistorySettingsStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<HistorySettings>(preferences, appExecutors) {
    companion object {
        /**
         * getParameterized gets no type arguments here, so this Type describes plain
         * HistorySettings; fromJson and toJson both use it.
         */
        private val HISTORY_SETTINGS_TYPE: Type = TypeToken.getParameterized(
            HistorySettings::class.java
        ).type
    }

    override val storageKey: String
        get() = "history_settings"

    override fun deserializeData(dataString: String?): HistorySettings {
        return StorageUtils.getHistorySettingsGson().fromJson(dataString, HISTORY_SETTINGS_TYPE)
    }

    /**
     * The default is built from true and Duration.LONG, and handleEmptyStorage builds the same
     * value, so callers cannot tell corrupt data from absent data.
     */
    override fun handleDeserializationError(error: Exception?): HistorySettings {
        return HistorySettings(true, HistorySettings.Duration.LONG)
    }

    override fun handleEmptyStorage(): HistorySettings {
        return HistorySettings(true, HistorySettings.Duration.LONG)

    }

    override fun serializeData(data: HistorySettings): String {
        return StorageUtils.getHistorySettingsGson().toJson(data, HISTORY_SETTINGS_TYPE)
    }

}
