/*
 * Supplies a cached String payload from a new AdConfigurationWebservice and declares a cache
 * duration of 2 * 60 = 120 minutes.
 */
package com.e_i.presse.repository

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.webservice.headerbidding.AdConfigurationWebservice

class AdConfigurationRepository(appExecutors: AppExecutors) : CachedRepository<String, AdConfigurationWebservice>(appExecutors) {
    override val CACHE_DURATION_IN_MINUTES: Int = 2 * 60

    override fun getWebService(): AdConfigurationWebservice {
        return AdConfigurationWebservice()
    }
}
