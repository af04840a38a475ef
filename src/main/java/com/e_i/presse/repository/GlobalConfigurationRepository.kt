/*
 * Caches the global configuration from GlobalConfigurationWebservice with a 30-minute cache
 * duration. Each configuration passed to the processing hook is used to tidy election state in
 * ElectionRepository. While an election is active, stored subscriptions of other elections are
 * dropped. Otherwise every stored subscription is unsubscribed and cleared along with the
 * promotion key.
 */
package com.e_i.presse.repository

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.webservice.globalconfiguration.GlobalConfigurationWebservice

/**
 * Repository for reading global configuration data
 */
class GlobalConfigurationRepository(
    private val electionRepository: ElectionRepository,
    appExecutors: AppExecutors
) : CachedRepository<GlobalConfiguration, GlobalConfigurationWebservice>(appExecutors) {


    override val CACHE_DURATION_IN_MINUTES: Int = 30

    override fun additionalWebServiceResponseDataProcessing(data: GlobalConfiguration) {
        val electionConfiguration: ElectionConfiguration? = data.electionConfiguration
        // A missing election configuration counts the same as an inactive one, so either one
        // triggers the full clear.
        if (electionConfiguration != null && electionConfiguration.isElectionActive) {
            electionRepository.removeAllSubscriptionsFromPreviousElection(electionConfiguration.key)
        } else {
            electionRepository.clearSubscriptionAndPromotion()
        }
    }

    override fun getWebService(): GlobalConfigurationWebservice {
        return GlobalConfigurationWebservice()
    }
}
