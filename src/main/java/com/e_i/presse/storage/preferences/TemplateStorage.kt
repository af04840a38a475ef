/*
 * Persists a TemplateList as JSON under the content template key, using the shared plain Gson for
 * both writing and reading.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TemplateStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<TemplateList>(preferences, appExecutors) {

    override val storageKey: String
        get() = StorageUtils.TEMPLATE_STORAGE_KEY

    /**
     * The error hook and the empty hook both return null, so a failed read and an absent entry
     * look the same to callers.
     */
    override fun handleDeserializationError(error: Exception?): TemplateList? = null

    override fun handleEmptyStorage(): TemplateList? = null

    override fun deserializeData(dataString: String?): TemplateList =
        StorageUtils.getGenericGson().fromJson(dataString, TEMPLATE_TYPE)

    override fun serializeData(data: TemplateList): String =
        StorageUtils.getGenericGson().toJson(data, TEMPLATE_TYPE)

    companion object {
        // Built once for the class and used by both conversion methods, so writing and reading
        // agree on the type.
        private val TEMPLATE_TYPE: Type =
            TypeToken.get(TemplateList::class.java).type
    }
}
