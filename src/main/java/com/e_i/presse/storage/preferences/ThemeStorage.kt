package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class ThemeStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Int>(preferences, appExecutors) {

    override val storageKey: String
        get() = StorageUtils.USER_THEME_STORAGE_KEY

    // -1 means no theme has been selected yet
    override fun handleEmptyStorage(): Int = -1

    /**
     * Unreadable data also returns -1, so it looks the same as no theme selected.
     */
    override fun handleDeserializationError(error: Exception?): Int = -1

    // A missing value falls back to the system theme (0)
    override fun deserializeData(dataString: String?): Int = dataString?.toInt() ?: 0

    /**
     * Stored as decimal text, for example 2 becomes "2", which deserializeData parses back.
     */
    override fun serializeData(data: Int): String = data.toString()

}
