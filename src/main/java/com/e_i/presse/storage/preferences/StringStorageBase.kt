package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

/**
 * A string kept as it is under the given key. Nothing stored (or an empty string, which is how
 * saving null or "" clears it) reads as null.
 */
abstract class StringStorageBase(preferences: Preferences, appExecutors: AppExecutors, private val key: String) :
    StorageBase<String>(preferences, appExecutors) {

    override val storageKey: String get() = key

    override fun serializeData(data: String): String = data

    override fun deserializeData(dataString: String?): String? = dataString

    override fun handleEmptyStorage(): String? = null

    override fun handleDeserializationError(error: Exception?): String? = null
}
