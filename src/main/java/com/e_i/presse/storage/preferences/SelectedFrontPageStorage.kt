/*
 * Stores the selected FrontPageLayout under "selected_front_page" as JSON through the
 * page-template Gson from StorageUtils. Both fallbacks return null, meaning no front page is
 * selected.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.storage.StorageBase

class SelectedFrontPageStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<FrontPageLayout>(preferences, appExecutors) {
    override val storageKey: String
        get() = "selected_front_page"

    /**
     * The nullable return keeps a parse failure and an empty entry equivalent: both mean no
     * selection.
     */
    override fun handleDeserializationError(error: Exception?): FrontPageLayout? {
        return null
    }

    override fun handleEmptyStorage(): FrontPageLayout? {
        return null
    }

    /**
     * Reading and writing both use the page-template Gson with the FrontPageLayout class, so the
     * same configuration applies in each direction.
     */
    override fun deserializeData(dataString: String?): FrontPageLayout {
        return StorageUtils.getPageTemplateGson().fromJson(
            dataString,
            FrontPageLayout::class.java
        )
    }

    override fun serializeData(data: FrontPageLayout): String {
        return StorageUtils.getPageTemplateGson().toJson(
            data,
            FrontPageLayout::class.java
        )
    }
}
