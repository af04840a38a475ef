/*
 * Builds the view model for a content list screen with a toolbar. It hands every dependency to
 * ContentListWithMenuFragmentViewModelBase. When the menu is a MenuListContent, it also follows
 * the current data source to expose a title and an event pictogram URL. The Factory takes each
 * repository and helper from BaseApplication, so a fragment supplies only the menu, the folder
 * flag and the tracking properties.
 */
package com.e_i.presse.view.contentlist

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ContentsByKeywordDataSource

/**
 * candidateKeyword and forceNoAds reach the base only through this constructor; the Factory leaves
 * them at their defaults of null and false.
 */
open class ContentListWithToolbarFragmentViewModel(
    contentRepository: ContentRepository,
    screenLayoutRepository: ScreenLayoutRepository,
    globalConfigurationRepository: GlobalConfigurationRepository,
    editorialEventRepository: EditorialEventRepository,
    appExecutors: AppExecutors,
    readLaterHelper: ReadLaterHelper,
    userCapabilitiesHelper: UserCapabilitiesHelper,
    menu: MenuBase?,
    trackingProperties: Map<String, String>?,
    withFolder: Boolean = true,
    candidateKeyword: String? = null,
    forceNoAds: Boolean = false
) :
    ContentListWithMenuFragmentViewModelBase(
        contentRepository,
        screenLayoutRepository,
        globalConfigurationRepository,
        editorialEventRepository,
        appExecutors,
        readLaterHelper,
        userCapabilitiesHelper,
        trackingProperties,
        menu,
        withFolder,
        candidateKeyword = candidateKeyword,
        forceNoAds = forceNoAds
    ) {

    open class Factory(
        val application: BaseApplication,
        val menu: MenuBase?,
        private val withFolder: Boolean,
        val trackingProperties: Map<String, String>?
    ) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Ignores modelClass and always builds this class, so the unchecked cast holds only when
         * this class or a supertype is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ContentListWithToolbarFragmentViewModel(
                application.contentRepository,
                application.screenLayoutRepository,
                application.globalConfigurationRepository,
                application.editorialEventRepository,
                application.appExecutors,
                application.readLaterHelper,
                application.userCapabilitiesHelper,
                menu,
                trackingProperties,
                withFolder = withFolder
            ) as T
        }
    }

    /**
     * Null unless the menu is a MenuListContent. Otherwise it follows the title of whichever data
     * source is current, switching each time the factory publishes a new one, and that source must
     * be a ContentsByKeywordDataSource for the cast to hold.
     */
    val titleLiveData = if (menu is MenuListContent) {
        dataSourceFactory.dataSource.switchMap { dataSource ->
            (dataSource as ContentsByKeywordDataSource).titleLiveData
        }
    } else null

    /**
     * Uses the same switching as titleLiveData, but for the event key, which only the init block
     * consumes.
     */
    private val eventKeyLiveData = if (menu is MenuListContent) {
        dataSourceFactory.dataSource.switchMap { dataSource ->
            (dataSource as ContentsByKeywordDataSource).eventKeyLiveData
        }
    } else null

    val pictoUrlLiveData = MediatorLiveData<String>()
    var editorialEventKey: String? = null

    /**
     * Sits below the properties because Kotlin runs initializers top to bottom. pictoUrlLiveData
     * only receives keys while it has an active observer.
     */
    init {
        // Resolve the event pictogram once, as soon as a non-null event key arrives
        eventKeyLiveData?.let { liveData ->
            pictoUrlLiveData.addSource(liveData) {
                // Null keys are stored too, so editorialEventKey stays null until the first real
                // key arrives.
                editorialEventKey = it
                editorialEventKey?.let { key ->
                    pictoUrlLiveData.removeSource(liveData)
                    // No value is ever posted if the repository finds no event for this key, and
                    // postValue lets the update come from any thread.
                    editorialEventRepository.getEditorialEventsValueByKey(key)?.let { editorialEvent ->
                        pictoUrlLiveData.postValue(editorialEvent.picto)
                    }
                }
            }
        }
    }
}
