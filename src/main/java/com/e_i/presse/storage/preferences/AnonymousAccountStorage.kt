/*
 * Stores a single Boolean flag as JSON under "anonymous_account", converting it with the generic
 * Gson from StorageUtils. Both an empty store and unreadable content resolve to false, so a
 * missing or corrupt value reads the same as a stored false.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class AnonymousAccountStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<Boolean>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): Boolean {
        return false
    }

    override fun handleEmptyStorage(): Boolean {
        return false
    }

    /**
     * Gson turns the JSON literals true and false into the matching Boolean.
     */
    override fun deserializeData(dataString: String?): Boolean? {
        return StorageUtils.getGenericGson().fromJson(dataString, Boolean::class.java)
    }

    override fun serializeData(data: Boolean): String {
        return StorageUtils.getGenericGson().toJson(data,Boolean::class.java)
    }

    companion object {
        private const val KEY = "anonymous_account"
    }
}
