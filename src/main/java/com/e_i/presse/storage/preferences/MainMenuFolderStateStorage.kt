/*
 * Keeps a map from String keys to Boolean values as JSON under "main_menu_folder_state",
 * converting it with the generic Gson of StorageUtils. Empty or unreadable storage yields a new
 * empty HashMap, so a lookup on a key that is not present returns null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class MainMenuFolderStateStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<HashMap<String, Boolean>>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun deserializeData(dataString: String?): HashMap<String, Boolean> {
        return StorageUtils.getGenericGson().fromJson(dataString, TYPE)
    }

    override fun handleDeserializationError(error: Exception?): HashMap<String, Boolean> {
        return HashMap()
    }

    override fun handleEmptyStorage(): HashMap<String, Boolean> {
        return HashMap()
    }

    override fun serializeData(data: HashMap<String, Boolean>): String {
        return StorageUtils.getGenericGson().toJson(data, TYPE)
    }

    companion object {
        private const val KEY = "main_menu_folder_state"
        /**
         * The anonymous TypeToken subclass captures the full HashMap<String, Boolean> type, so
         * Gson reads the values as Boolean and builds a HashMap.
         */
        private val TYPE = object : TypeToken<HashMap<String, Boolean>>() {}.type
    }
}
