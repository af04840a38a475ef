/*
 * Keeps at most one RateCampaign under "rate_campaign" as JSON with the generic Gson from
 * StorageUtils. Both fallbacks give null, so callers see no campaign until a valid one has been
 * saved.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class RateCampaignStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<RateCampaign>(preferences, appExecutors) {
    companion object {
        /**
         * Built with no type arguments, so this Type stands for plain RateCampaign; the same
         * instance serves both conversions.
         */
        private val RATE_CAMPAIGN_TYPE: Type = TypeToken.getParameterized(
            RateCampaign::class.java
        ).type
    }

    override val storageKey: String
        get() = "rate_campaign"

    /**
     * Returning null here and in handleEmptyStorage makes a corrupt entry indistinguishable from
     * an empty one.
     */
    override fun handleDeserializationError(error: Exception?): RateCampaign? {
        return null
    }

    override fun handleEmptyStorage(): RateCampaign? {
        return null
    }

    override fun deserializeData(dataString: String?): RateCampaign {
        return StorageUtils.getGenericGson().fromJson(dataString, RATE_CAMPAIGN_TYPE)
    }

    override fun serializeData(data: RateCampaign): String {
        return StorageUtils.getGenericGson().toJson(data, RATE_CAMPAIGN_TYPE)
    }

}
