/*
 * Holds the state of an entity's content list. It hands the shared list base a lambda that builds
 * the paging data source for the entity, reports the list screen to analytics, and exposes the
 * entity URL as the page URL. The nested Factory is the only path shown that constructs it, taking
 * repositories and helpers from the application object. Tracking properties are used once, by the
 * first analytics call, then dropped.
 */
package com.e_i.presse.view.contentlist.entity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ContentsByEntityDataSource
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.view.contentlist.ContentListFragmentViewModelBase

/**
 * The data source lambda reads the authentication state and ad spacing from SessionData each time
 * it runs, and yields null when entity is null; with no entity, analytics tagging is also skipped
 * and getPageUrl returns null.
 */
class ContentListByEntityFragmentViewModel(contentRepository: ContentRepository,
                                           screenLayoutRepository: ScreenLayoutRepository,
                                           globalConfigurationRepository: GlobalConfigurationRepository,
                                           appExecutors: AppExecutors,
                                           readLaterHelper: ReadLaterHelper,
                                           userCapabilitiesHelper: UserCapabilitiesHelper,
                                           val entity: Entity?,
                                           var trackingProperties: Map<String, String>?) : ContentListFragmentViewModelBase(
        contentRepository,
        screenLayoutRepository,
        globalConfigurationRepository,
        appExecutors,
        readLaterHelper,
        userCapabilitiesHelper,
        // The pages of an entity are content lists (ContentEntityList), as the base expects.
        { @Suppress("UNCHECKED_CAST")
          (if (entity != null) ContentsByEntityDataSource.Factory(entity,
                                                                 SessionData.isUserAuthenticated(),
                                                                 false,
                                                                 false,
                                                                 SessionData.getAdSpacing(),
                                                                 contentRepository,
                                                                 appExecutors) else null) as PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>? }) {

    // Creates the view model with the entity and tracking properties given by the fragment; it
    // always builds this class, whatever modelClass asks for, and casts the result to T.
    class Factory(private val application: BaseApplication,
                  private val entity: Entity?,
                  private val trackingProperties: Map<String, String>?) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = ContentListByEntityFragmentViewModel(application.contentRepository,
                                                                                                         application.screenLayoutRepository,
                                                                                                         application.globalConfigurationRepository,
                                                                                                         application.appExecutors,
                                                                                                         application.readLaterHelper,
                                                                                                         application.userCapabilitiesHelper,
                                                                                                         entity,
                                                                                                         trackingProperties) as T
    }

    /**********************/
    /** TAG MANAGER USES **/
    /**********************/
    override fun callAnalyticsHelper(pageNumber : Int) {
        // Tags only when an entity is present, passing its URL together with the page number.
        entity?.let {
            AnalyticsHelper.tagContentListScreen(it.url, getPianoAnalyticProperties(), getDimensions(), pageNumber, trackingProperties)
            // Clearing after the first tag means, for example, that page 1 is tagged with the
            // passed map and page 2 and later with null.
            trackingProperties = null
        }
    }

    // Content openings are not tagged from this view model.
    override fun tagContentOpening(content: ContentLight?, contentType: ContentType?) {
    }

    override fun tagLibraMemoriaOpening() {}

    override fun getPageUrl() : String? {
        return entity?.url
    }

    // There is no screen URL for entity lists; the page URL comes from the entity alone.
    override fun getScreenUrl() : String? {
        return null
    }
}
