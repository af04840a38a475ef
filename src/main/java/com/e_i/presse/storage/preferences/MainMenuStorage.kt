/*
 * Persists the main menu, a list of MenuBlock, under the key "main_menu" as JSON text, using the
 * menu-specific Gson from StorageUtils in both directions. The class gives StorageBase the key,
 * the two conversions and the empty-list fallbacks, and passes the Preferences and AppExecutors
 * straight through.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.menu.MenuBlock
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class MainMenuStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<List<MenuBlock>>(preferences, appExecutors) {
    companion object {
        /**
         * Built once for the class; it spells out the full List<MenuBlock> type because erasure
         * would otherwise leave Gson without the element class, and reading and writing share it
         * so the JSON shape matches.
         */
        private val MENU_TYPE: Type = TypeToken.getParameterized(
            List::class.java,
            MenuBlock::class.java
        ).type
    }

    override val storageKey: String
        get() = "main_menu"

    override fun deserializeData(dataString: String?): List<MenuBlock> {
        return StorageUtils.getMenuGson().fromJson(dataString, MENU_TYPE)
    }

    /**
     * Both fallbacks narrow the hook's return to non-null and create a new empty ArrayList on each
     * call, so no list instance is shared between callers.
     */
    override fun handleDeserializationError(error: Exception?): List<MenuBlock> {
        return arrayListOf()
    }

    override fun handleEmptyStorage(): List<MenuBlock> {
        return arrayListOf()
    }

    override fun serializeData(data: List<MenuBlock>): String {
        return StorageUtils.getMenuGson().toJson(data, MENU_TYPE)
    }

}
