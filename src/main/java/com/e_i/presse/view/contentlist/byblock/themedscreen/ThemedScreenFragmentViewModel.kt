/*
 * Supplies the paged, block-based content list for a themed screen described by a nullable menu
 * entry. The base view model gets a lambda that builds a ThemedScreenLayoutDataSource.Factory, and
 * createDataSource builds the same kind of factory. Both return null when there is no menu, and
 * with no menu the page URL, screen URL and tagging methods also give null or do nothing. Ad flags
 * combine user capability, the global configuration switches and, for Google ads, the session
 * authorisation. The nested Factory takes repositories and helpers from the application and builds
 * each instance.
 */
package com.e_i.presse.view.contentlist.byblock.themedscreen

import androidx.lifecycle.ViewModel

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ThemedScreenLayoutDataSource
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedContentListByBlockViewModelBase

open class ThemedScreenFragmentViewModel(
        contentRepository: ContentRepository,
        screenLayoutRepository: ScreenLayoutRepository,
        globalConfigurationRepository: GlobalConfigurationRepository,
        private val menu: MenuListByBlock?,
        private val appExecutors: AppExecutors,
        private val eventRepository: EditorialEventRepository,
        readLaterHelper: ReadLaterHelper,
        private val userCapabilitiesHelper : UserCapabilitiesHelper
) : PagedContentListByBlockViewModelBase(
        contentRepository,
        screenLayoutRepository,
        { _ ->
            val isTaboolaEnabledInConf = if (globalConfigurationRepository.value != null) globalConfigurationRepository.value!!.taboolaAdsSwitchOn else true
            /**
             * Both switches are read each time the lambda runs, and default to true while the
             * configuration has no value, so missing configuration alone never turns ads off.
             */
            val isGAMSDKEnabledInConf = if (globalConfigurationRepository.value != null) globalConfigurationRepository.value!!.nativeGamAdsSwitchOn else true
            menu?.let {
                // Arguments in order are the menu's layout, repositories, ad spacing,
                // authentication state, a constant true, the GAM flag, the Taboola flag and
                // executors. The GAM flag is true only when ads may be shown, its switch is on and
                // the authorisation reports isGoogleAdsAuthorised as exactly true, so a null
                // authorisation gives false.
                ThemedScreenLayoutDataSource.Factory(menu.themedScreenLayout,
                        contentRepository,
                        eventRepository,
                        SessionData.getAdSpacing(),
                        SessionData.isUserAuthenticated(),
                        true,
                        userCapabilitiesHelper.shouldAdsBeDisplayed() && isGAMSDKEnabledInConf && SessionData.getUserAuthorisation()?.isGoogleAdsAuthorised == true,
                        isTaboolaEnabledInConf && TaboolaHelper.isReady(),
                        appExecutors)
            }
        },
        appExecutors,
        readLaterHelper) {

    private val CACHE_IN_MINUTES = 15
    // Unlike the lambda, these two fields read the configuration once, when the view model is
    // built, so createDataSource uses the switch values from that moment; a null configuration
    // again counts as true.
    private val isTaboolaEnabledInConf = if (globalConfigurationRepository.value != null) globalConfigurationRepository.value!!.taboolaAdsSwitchOn else true
    private val isGAMSDKEnabledInConf = if (globalConfigurationRepository.value != null) globalConfigurationRepository.value!!.nativeGamAdsSwitchOn else true

    // Builds the same factory as the constructor lambda, with Taboola also needing
    // TaboolaHelper.isReady() at call time; returns null without a menu.
    override fun createDataSource(): ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>? {
        return if (menu != null) {
            ThemedScreenLayoutDataSource.Factory(menu.themedScreenLayout,
                contentRepository,
                eventRepository,
                SessionData.getAdSpacing(),
                SessionData.isUserAuthenticated(),
                true,
                userCapabilitiesHelper.shouldAdsBeDisplayed()  && isGAMSDKEnabledInConf && SessionData.getUserAuthorisation()?.isGoogleAdsAuthorised == true,
                isTaboolaEnabledInConf && TaboolaHelper.isReady(),
                appExecutors)
        } else null
    }

    // Hands the base class the value 15 from CACHE_IN_MINUTES.
    override fun getCacheDuration(): Int = CACHE_IN_MINUTES

    //=============================================================================================
    // Pagination.
    //=============================================================================================

    override fun getPageSize(): Int = ApplicationData.getNumberOfContentsPerPage()

    //=============================================================================================
    // Interaction push data source.
    //=============================================================================================
    override fun getPageUrl(): String? = if (menu != null) menu.url else null

    // Page URL and screen URL both come from the menu URL, so they always match, and both are null
    // without a menu.
    override fun getScreenUrl(): String? = if (menu != null) menu.url else null

    //=============================================================================================
    // Tagging.
    //=============================================================================================

    override fun tagContentOpening(content: ContentLight?) {
        // Tags only when both content and menu exist, using the menu title and passing false for
        // both flags.
        if (content != null && menu != null) {
            AnalyticsHelper.ContentList.tagContentOpening(menu.title, content.url, false, false)
        }
    }

    override fun tagScreenViewInternal() {
        menu?.let {
            // Sends the menu URL with the base class's analytics properties and dimensions;
            // nothing is tagged without a menu.
            AnalyticsHelper.ContentList.tagThemedScreenView(it.url, pianoAnalyticProperties, dimensions)
        }
    }

    // Public call for the fragment to use; it tags nothing when the screen has no menu.
    fun tagLibraMemoriaOpening() {
        if (menu != null) {
            AnalyticsHelper.External.tagOpenLibraObituariesFromThemedScreen(menu.url)
        }
    }

    //=============================================================================================
    // Factory.
    //=============================================================================================

    open class Factory(private val menu: MenuListByBlock?,
                  application: BaseApplication) : PagedContentListByBlockViewModelBase.Factory(application) {

        private val globalConfigurationRepository : GlobalConfigurationRepository
        private val eventRepository: EditorialEventRepository

        /**
         * Repositories are taken from the application once, when the factory is built, and shared
         * by every view model it creates.
         */
        init {
            globalConfigurationRepository = application.globalConfigurationRepository
            eventRepository = application.editorialEventRepository
        }

        /**
         * Ignores modelClass and always builds a ThemedScreenFragmentViewModel; the cast is
         * unchecked, so a caller asking for another class still gets this type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ThemedScreenFragmentViewModel(
                contentRepository,
                this.screenLayoutRepository,
                    this.globalConfigurationRepository,
                menu,
                appExecutors,
                eventRepository,
                readLaterHelper,
                userCapabilitiesHelper) as T
        }
    }
}
