/*
 * Persists the user's zoom factor as plain Float text under a fixed preferences key. 1f is the
 * fallback whenever nothing is stored, the stored text is null or reading it fails.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase

class ZoomStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<Float>(preferences, appExecutors) {
    override val storageKey: String get() {
        return "user_zoom"
    }

    override fun deserializeData(dataString: String?): Float {
        // For example, "1.5" reads back as 1.5f, and null text gives 1f.
        return dataString?.toFloat() ?: 1f
    }

    override fun handleDeserializationError(error: Exception?): Float {
        return 1f
    }

    override fun handleEmptyStorage(): Float {
        return 1f
    }

    override fun serializeData(data: Float): String {
        return data.toString()
    }
}
