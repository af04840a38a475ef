/*
 * Persists UserCapabilities as JSON under the user capabilities key, using the plain Gson in both
 * directions.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class UserCapabilitiesStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<UserCapabilities>(preferences, appExecutors) {

    override val storageKey: String
        get() = StorageUtils.USER_CAPABILITIES_STORAGE_KEY

    /**
     * A failed read returns null, the same result as an empty entry below, so callers cannot tell
     * the two cases apart.
     */
    override fun handleDeserializationError(error: Exception?): UserCapabilities? = null

    override fun handleEmptyStorage(): UserCapabilities? = null

    override fun deserializeData(dataString: String?): UserCapabilities =
        StorageUtils.getGenericGson().fromJson(dataString, USER_CAPABILITIES_TYPE)

    override fun serializeData(data: UserCapabilities): String =
        StorageUtils.getGenericGson().toJson(data, USER_CAPABILITIES_TYPE)

    companion object {
        // Resolved once per class and reused by both conversion methods so they stay symmetric.
        private val USER_CAPABILITIES_TYPE =
            TypeToken.get(UserCapabilities::class.java).type
    }
}
