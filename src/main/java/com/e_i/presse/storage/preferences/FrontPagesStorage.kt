/*
 * Persists a list of FrontPageLayout objects as JSON under "front_pages", converting them with the
 * page-template Gson from StorageUtils rather than the generic one. Empty storage and parse
 * failures both produce a new empty mutable list.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class FrontPagesStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<List<FrontPageLayout>>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    override fun handleDeserializationError(error: Exception?): List<FrontPageLayout> {
        return mutableListOf<FrontPageLayout>()
    }

    override fun handleEmptyStorage(): MutableList<FrontPageLayout> {
        return mutableListOf<FrontPageLayout>()
    }

    override fun deserializeData(dataString: String?): List<FrontPageLayout> {
        // Both directions share getPageTemplateGson and FRONT_PAGES_TYPE, so text written by
        // serializeData is read back with the same configuration.
        return StorageUtils.getPageTemplateGson().fromJson(dataString, FRONT_PAGES_TYPE)
    }

    override fun serializeData(data: List<FrontPageLayout>): String {
        return StorageUtils.getPageTemplateGson().toJson(data, FRONT_PAGES_TYPE)
    }

    companion object {
        private val FRONT_PAGES_TYPE = TypeToken.getParameterized(List::class.java, FrontPageLayout::class.java).type
        private const val KEY = "front_pages"
    }
}
