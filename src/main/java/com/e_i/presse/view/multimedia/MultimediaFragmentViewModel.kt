/*
 * View model for a multimedia list that pages contents matching the menu's keyword through
 * ContentsByKeywordDataSource, with its four boolean switches false and a null for the filter
 * argument. The same factory is built in two places: the lambda given to
 * PagedContentListViewModelBase and createDataSource. A change to one has to be copied to the
 * other, or they will disagree. The screen URL and the analytics tags both use the keyword.
 * Instances can come only from the nested Factory, because the constructor is private.
 */
package com.e_i.presse.view.multimedia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.navigation.ContentListNavigation
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ContentsByKeywordDataSource
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedContentListViewModelBase

class MultimediaFragmentViewModel private constructor(
    contentRepository: ContentRepository,
    val eventRepository: EditorialEventRepository,
    globalConfigurationRepository: GlobalConfigurationRepository,
    val menu: ContentListNavigation,
    val appExecutors: AppExecutors,
    readLaterHelper: ReadLaterHelper
) :
    PagedContentListViewModelBase(
        contentRepository,
        { _ ->
            ContentsByKeywordDataSource.Factory(
                menu.getKeyword(),
                SessionData.isUserAuthenticated(),
                false,
                false,
                false,
                false,
                null,
                contentRepository,
                eventRepository,
                appExecutors
            )
        }, //TODO Do we want to filter?
        appExecutors,
        readLaterHelper, globalConfigurationRepository
    ) {



    override fun getScreenUrl(): String? {
        return menu.getKeyword()
    }

    // Returns CACHE_IN_MINUTES, which is 15.
    override fun getCacheDuration() = CACHE_IN_MINUTES


    override fun callAnalyticsHelper(pageNumber: Int) {
        // Tags the list screen by keyword with the base class's analytics properties and
        // dimensions, plus the given page number.
        AnalyticsHelper.tagContentListScreen(menu.getKeyword(), pianoAnalyticProperties, dimensions, pageNumber, null)
    }

    override fun tagContentOpening(content: ContentLight?, contentType: ContentType) {
        // A null content is skipped, so no opening tag is sent for it.
        content?.let { AnalyticsHelper.Multimedia.tagContentOpening(content.url, contentType) }
    }

    override fun createDataSource(): PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> {

        // This must match the factory built in the constructor lambda, argument for argument.
        return ContentsByKeywordDataSource.Factory(
            menu.getKeyword(),
            SessionData.isUserAuthenticated(),
            false,
            false,
            false,
            false,
            null,
            contentRepository,
            eventRepository,
            appExecutors)
    }


    class Factory(private val application: BaseApplication,
                  private val menu:ContentListNavigation) : ViewModelProvider.NewInstanceFactory() {

        /**
         * The cast is unchecked. A MultimediaFragmentViewModel is returned whatever modelClass
         * asks for, so requesting any other class fails with a ClassCastException where the result
         * is used.
         */
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Every dependency comes from the application except menu, which comes from the
            // caller.
            return MultimediaFragmentViewModel(
                application.getContentRepository(),
                application.getEditorialEventRepository(),
                application.getGlobalConfigurationRepository(),
                menu,
                application.getAppExecutors(),
                application.getReadLaterHelper()
            ) as T
        }
    }

    companion object {
        private const val CACHE_IN_MINUTES = 15 //TODO Check with Client
    }
}
