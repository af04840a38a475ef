/*
 * Persists a ScreenLayout as JSON under the user custom page key; the empty and error hooks both
 * return null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.storage.StorageBase

class UserCustomPageStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<ScreenLayout>(preferences, appExecutors) {

    override val storageKey: String
        get() = StorageUtils.USER_CUSTOM_PAGE_STORAGE_KEY

    override fun handleEmptyStorage(): ScreenLayout? = null

    override fun handleDeserializationError(error: Exception?): ScreenLayout? = null

    /**
     * Goes through the page template Gson, so a FrontPageLayout saved here reads back as
     * FrontPageLayout and its block layouts keep their registered subtype.
     */
    override fun deserializeData(dataString: String?): ScreenLayout =
        StorageUtils.getPageTemplateGson().fromJson(dataString, ScreenLayout::class.java)

    override fun serializeData(data: ScreenLayout): String =
        StorageUtils.getPageTemplateGson().toJson(data, ScreenLayout::class.java)

}
