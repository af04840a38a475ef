/*
 * Holds a single Edition as JSON under "edition_favorite", using the generic Gson of StorageUtils.
 * Unlike the list stores, missing or unreadable content yields null, so callers must handle the
 * case where no Edition is stored.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.storage.StorageBase

class FavoriteEditionStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<Edition>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): Edition? {
        return null
    }

    override fun handleEmptyStorage(): Edition? {
        return null
    }

    /**
     * Edition::class.java is enough as the target type because no generic element type has to be
     * kept.
     */
    override fun deserializeData(dataString: String?): Edition {
        return StorageUtils.getGenericGson().fromJson(dataString, Edition::class.java)
    }

    override fun serializeData(data: Edition): String {
        return StorageUtils.getGenericGson().toJson(data, Edition::class.java)
    }

    companion object {
        private const val KEY = "edition_favorite"
    }
}
