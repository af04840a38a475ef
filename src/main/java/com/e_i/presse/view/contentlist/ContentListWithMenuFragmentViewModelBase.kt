/*
 * Base view model for content lists driven by a menu entry: the menu's type picks which paged data
 * source factory the parent class receives, and also which analytics calls are made. A
 * keyword-list menu yields keyword-based contents, and a last-content menu yields contents
 * filtered by type. Any other menu, or no menu at all, yields no factory. Whether ads are included
 * is decided inside the factory lambda, from the global configuration, the session authorisation
 * and the user's capabilities.
 */
package com.e_i.presse.view.contentlist

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ContentsByKeywordDataSource
import com.e_i.presse.repository.content.ContentsByTypeDataSource
import com.e_i.presse.utils.MenuParserUtils

abstract class ContentListWithMenuFragmentViewModelBase(
        contentRepository: ContentRepository,
        screenLayoutRepository: ScreenLayoutRepository,
        globalConfigurationRepository: GlobalConfigurationRepository,
        editorialEventRepository: EditorialEventRepository,
        appExecutors: AppExecutors,
        readLaterHelper: ReadLaterHelper,
        userCapabilitiesHelper: UserCapabilitiesHelper,
        var trackingProperties: Map<String, String>?,
        val menu: MenuBase?,
        withFolder : Boolean = true,
        candidateKeyword: String? = null,
        forceNoAds : Boolean = false
) : ContentListFragmentViewModelBase(contentRepository, screenLayoutRepository, globalConfigurationRepository, appExecutors, readLaterHelper, userCapabilitiesHelper, { _: Void? ->
    val isTaboolaEnabled = globalConfigurationRepository.value?.taboolaAdsSwitchOn ?: true
    /**
     * Both ad switches count as on when the global configuration has no value yet; they are read
     * again each time the lambda runs.
     */
    val isNativeAdsOn = globalConfigurationRepository.value?.nativeGamAdsSwitchOn ?: true
    /**
     * In the keyword branch, native ads need all of these: forceNoAds false, the switch on, ads
     * allowed for the user, and an authorisation that allows Google ads. forceNoAds does not enter
     * the last-content branch's ad checks.
     */
    when (menu) {
        is MenuListContent -> ContentsByKeywordDataSource.Factory(
                menu.keyword,
                SessionData.isUserAuthenticated(),
                !forceNoAds && isNativeAdsOn && userCapabilitiesHelper.shouldAdsBeDisplayed() && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation()!!.isGoogleAdsAuthorised,
                isTaboolaEnabled && !forceNoAds && TaboolaHelper.isReady(),
                withFolder,
                true, candidateKeyword, SessionData.getAdSpacing(), contentRepository, editorialEventRepository, appExecutors
        )
        is MenuLastContent -> ContentsByTypeDataSource.Factory(MenuParserUtils.getStringForContentTypeFilter(menu.filter), menu.keyword, withFolder, SessionData.isUserAuthenticated(), userCapabilitiesHelper.shouldAdsBeDisplayed() && isNativeAdsOn && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation()!!.isGoogleAdsAuthorised, isTaboolaEnabled && TaboolaHelper.isReady(), SessionData.getAdSpacing(), contentRepository, editorialEventRepository, appExecutors)
        else -> null
    }

} ) {
    // Only the keyword list passes pageNumber to analytics. For any non-null menu, the tracking
    // properties are then cleared, so they go only with the first tag.
    override fun callAnalyticsHelper(pageNumber: Int) {
        menu?.let {
            if (it is MenuListContent) {
                AnalyticsHelper.tagContentListScreen(it.keyword, getPianoAnalyticProperties(), getDimensions(), pageNumber, trackingProperties)
            } else if (it is MenuLastContent) {
                AnalyticsHelper.tagLastContentListScreen(it.filter, it.keyword, getPianoAnalyticProperties(), getDimensions(), trackingProperties)
            }
            trackingProperties = null
        }
    }

    override fun getPageUrl(): String? {
        return getScreenUrl()
    }

    // Returns the menu keyword rather than a full URL, and null for other menu types; getPageUrl
    // reports the same value.
    override fun getScreenUrl(): String? {
        val menuValue: String? = when (menu) {
            is MenuListContent -> menu.keyword
            is MenuLastContent -> menu.keyword
            else -> null
        }
        return menuValue
    }

    override fun tagContentOpening(content: ContentLight?, contentType: ContentType?) {
        // Tags with the menu title and the content URL; contentType plays no part.
        if (menu != null && content != null) {
            AnalyticsHelper.ContentList.tagContentOpening(menu.title, content.url, false, false)
        }
    }

    override fun tagLibraMemoriaOpening() {
        if (menu != null) {
            // Both menu kinds send their keyword; any other menu type is not tagged.
            when (menu) {
                is MenuListContent -> AnalyticsHelper.External.tagOpenLibraObituariesFromList(menu.keyword)
                is MenuLastContent -> AnalyticsHelper.External.tagOpenLibraObituariesFromList(menu.keyword)
            }
        }
    }
}
