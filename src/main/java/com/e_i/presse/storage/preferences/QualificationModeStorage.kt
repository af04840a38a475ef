/*
 * Stores a single Boolean flag under "qualification_mode" as the JSON text true or false, using
 * the generic Gson. Missing or unreadable data gives null rather than false, so an unset flag
 * stays distinct from one set to false.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class QualificationModeStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<Boolean>(preferences, appExecutors) {
    override val storageKey: String
        get() = "qualification_mode"

    override fun handleDeserializationError(error: Exception?): Boolean? {
        return null
    }

    override fun handleEmptyStorage(): Boolean? {
        return null
    }

    /**
     * javaPrimitiveType is the JVM boolean class; Gson returns the boxed value for it.
     */
    override fun deserializeData(dataString: String?): Boolean {
        return StorageUtils.getGenericGson().fromJson(dataString, Boolean::class.javaPrimitiveType)
    }

    override fun serializeData(data: Boolean): String {
        return StorageUtils.getGenericGson().toJson(data, Boolean::class.javaPrimitiveType)
    }

}
