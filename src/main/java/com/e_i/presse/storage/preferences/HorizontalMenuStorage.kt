/*
 * Persists the horizontal menu as a JSON list of MenuBase items under "horizontal_menu", with the
 * menu Gson from StorageUtils handling both directions. When content is missing or can't be
 * parsed, both fallbacks return an empty mutable list rather than null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HorizontalMenuStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<List<MenuBase>>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): List<MenuBase> {
        return mutableListOf<MenuBase>()
    }

    override fun handleEmptyStorage(): MutableList<MenuBase> {
        return mutableListOf<MenuBase>()
    }

    override fun deserializeData(dataString: String?): List<MenuBase> {
        return StorageUtils.getMenuGson().fromJson(dataString, MENU_TYPE)
    }

    override fun serializeData(data: List<MenuBase>): String {
        return StorageUtils.getMenuGson().toJson(data, MENU_TYPE)
    }

    companion object {
        private const val KEY = "horizontal_menu"
        /**
         * getParameterized keeps MenuBase as the element class, which lets the menu Gson rebuild
         * each item from the stored list.
         */
        private val MENU_TYPE: Type = TypeToken.getParameterized(List::class.java, MenuBase::class.java).type
    }
}
