/*
 * Persists a list of Category objects as a JSON string under the key "pso_categories", using the
 * generic Gson from StorageUtils for both reading and writing. The overrides give StorageBase its
 * key, its two conversions and its fallbacks. When storage holds nothing or its content can't be
 * parsed, both fallbacks return an empty list rather than null.
 */
package com.e_i.presse.storage

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.core.storage.StorageBase
import com.e_i.presse.storage.preferences.StorageUtils
import com.google.gson.reflect.TypeToken

class PsoCategoryStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<List<Category>>(preferences, appExecutors) {
    /**
     * getParameterized keeps Category as the element type, so Gson builds Category objects instead
     * of generic maps when it reads the list.
     */
    private val TYPE = TypeToken.getParameterized(List::class.java, Category::class.java).type

    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): List<Category>? {
        return emptyList()
    }

    override fun handleEmptyStorage(): List<Category>? {
        return emptyList()
    }

    override fun deserializeData(dataString: String?): List<Category>? {
        return StorageUtils.getGenericGson().fromJson(dataString, TYPE)
    }

    override fun serializeData(data: List<Category>): String {
        return StorageUtils.getGenericGson().toJson(data, TYPE)
    }

    companion object {
        private const val KEY = "pso_categories"
    }
}
