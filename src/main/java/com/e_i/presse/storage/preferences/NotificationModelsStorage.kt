/*
 * Stores the list of NotificationModel under "notification_models" as a JSON array through the
 * generic Gson from StorageUtils. When nothing is stored or the stored text fails to parse, it
 * falls back to an empty list.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NotificationModelsStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<List<NotificationModel>>(preferences, appExecutors) {
    companion object {
        /**
         * The parameterized List<NotificationModel> type keeps the element class across erasure,
         * so parsed items come back as NotificationModel.
         */
        private val NOTIFICATION_MODELS_TYPE: Type = TypeToken.getParameterized(
            List::class.java,
            NotificationModel::class.java
        ).type

    }

    override val storageKey: String
        get() = "notification_models"

    override fun deserializeData(dataString: String?): List<NotificationModel> {
        return StorageUtils.getGenericGson().fromJson(dataString, NOTIFICATION_MODELS_TYPE)
    }

    /**
     * Both fallbacks return a new empty ArrayList, so callers get a non-null list.
     */
    override fun handleDeserializationError(error: Exception?): List<NotificationModel> {
        return arrayListOf()
    }

    override fun handleEmptyStorage(): List<NotificationModel> {
        return arrayListOf()
    }

    /**
     * This writes with the same Type used for reading, so the stored array round-trips into
     * NotificationModel elements.
     */
    override fun serializeData(data: List<NotificationModel>): String {
        return StorageUtils.getGenericGson().toJson(data, NOTIFICATION_MODELS_TYPE)
    }

}
