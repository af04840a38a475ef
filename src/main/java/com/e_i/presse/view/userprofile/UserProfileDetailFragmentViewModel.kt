/*
 * Backs a customer-area detail screen by waiting on the global configuration live data until a
 * final value arrives, then publishing the help URL and keeping the homepage URL. It does this
 * once only. URL checks, URL normalization and screen tagging are passed straight to helper
 * objects. The nested Factory builds it from the application's configuration repository and an
 * optional menu.
 */
package com.e_i.presse.view.userprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.user.profile.CustomerAreaMenu
import com.e_i.presse.helpers.UserProfileHelper
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.repository.GlobalConfigurationRepository

class UserProfileDetailFragmentViewModel(
        val menu: CustomerAreaMenu?,
        globalConfigurationRepository: GlobalConfigurationRepository
) : ViewModel() {

    /**
     * Stays null until the configuration turns final, so callers must handle null. It is a plain
     * field, not live data, so readers are not told when it gets set.
     */
    var homepageUrl: String? = null
    val helpButtonUrlLiveData = MediatorLiveData<String?>()
    val consentJavaScriptLiveData: LiveData<String> = DidomiHelper.getConsentJavaScriptLiveData()

    init {
        val source = globalConfigurationRepository.getLiveData()
        // Emissions that are null or not final, such as intermediate loading states, are ignored
        // and the mediator stays attached.
        helpButtonUrlLiveData.addSource(source) {
            when {
                !(it?.isFinal ?: false) -> Unit
                else -> {
                    // Detaching on the first final value means later configuration updates never
                    // change the help URL or the homepage URL.
                    helpButtonUrlLiveData.removeSource(source)
                    // Posts null when the data or its help field is missing.
                    helpButtonUrlLiveData.postValue(it?.data?.customerAreaHelpUrl)
                    homepageUrl = it?.data?.customerAreaHomepageUrl
                }
            }
        }
    }

    fun isCustomerAreaUrl(url: String): Boolean =
            UserProfileHelper.isCustomerAreaAppUrl(url)

    fun normalizeUrl(url: String): String =
            UserProfileHelper.normalizeUrl(url)

    fun tagScreen() {
        AnalyticsHelper.tagUserProfileDetailScreen()
    }

    class Factory(baseApplication: BaseApplication, private val menu: CustomerAreaMenu?):
            ViewModelProvider.NewInstanceFactory() {

        private val globalConfigurationRepository: GlobalConfigurationRepository =
                baseApplication.globalConfigurationRepository

        /**
         * The cast is unchecked: this view model is returned whatever modelClass asks for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            UserProfileDetailFragmentViewModel(menu, globalConfigurationRepository) as T
    }
}
