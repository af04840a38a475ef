/*
 * Persists read-later items, a list of ReadLaterContent, under "read_later" as JSON using the
 * read-later Gson from StorageUtils. It falls back to a new empty list when nothing is stored or
 * parsing fails.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ReadLaterContentStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<List<ReadLaterContent>>(preferences, appExecutors) {
    companion object {
        /**
         * MutableList::class.java resolves to java.util.List, so this is List<ReadLaterContent>,
         * with the element class kept for Gson.
         */
        private val READ_LATER_TYPE: Type = TypeToken.getParameterized(
            MutableList::class.java,
            ReadLaterContent::class.java
        ).type
    }

    override val storageKey: String
        get() = "read_later"

    override fun deserializeData(dataString: String?): List<ReadLaterContent> {
        return StorageUtils.getReadLaterContentGson().fromJson(dataString, READ_LATER_TYPE)
    }

    /**
     * Both fallbacks return a new empty ArrayList each time and never return null.
     */
    override fun handleDeserializationError(error: Exception?): List<ReadLaterContent> {
        return arrayListOf()
    }

    override fun handleEmptyStorage(): List<ReadLaterContent> {
        return arrayListOf()
    }

    override fun serializeData(data: List<ReadLaterContent>): String {
        return StorageUtils.getReadLaterContentGson().toJson(data, READ_LATER_TYPE)
    }

}
