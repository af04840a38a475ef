/*
 * Stores the opt-out flag under "opt_out" as a JSON boolean via the generic Gson. Unlike
 * QualificationModeStorage, missing or unreadable data reads as false rather than null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class RGPDOptOutStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<Boolean>(preferences, appExecutors) {
    override val storageKey: String
        get() = "opt_out"

    override fun deserializeData(dataString: String?): Boolean {
        return StorageUtils.getGenericGson().fromJson(dataString, Boolean::class.javaPrimitiveType)
    }

    /**
     * With non-null fallbacks, a parse failure is treated like an empty entry, and the flag is
     * false in both cases.
     */
    override fun handleDeserializationError(error: Exception?): Boolean {
        return false
    }

    override fun handleEmptyStorage(): Boolean {
        return false
    }

    override fun serializeData(data: Boolean): String {
        return StorageUtils.getGenericGson().toJson(data, Boolean::class.javaPrimitiveType)
    }

}
