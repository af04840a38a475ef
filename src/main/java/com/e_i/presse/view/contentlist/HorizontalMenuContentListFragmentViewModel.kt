/*
 * Builds the view model for a content list driven by a horizontal menu. It passes its
 * repositories, helpers and menu straight to ContentListWithMenuFragmentViewModelBase, adds no
 * state of its own and sends no tracking properties. Its Factory takes each dependency from
 * BaseApplication, so the fragment only supplies the menu.
 */
package com.e_i.presse.view.contentlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository

/**
 * Passes null for tracking properties and leaves every later base parameter at its default, unlike
 * the toolbar variant, which forwards a folder flag, keyword and ad setting.
 */
class HorizontalMenuContentListFragmentViewModel(
    contentRepository: ContentRepository,
    screenLayoutRepository: ScreenLayoutRepository,
    globalConfigurationRepository: GlobalConfigurationRepository,
    editorialEventRepository: EditorialEventRepository,
    appExecutors: AppExecutors,
    readLaterHelper: ReadLaterHelper,
    userCapabilitiesHelper: UserCapabilitiesHelper,
    menu: MenuBase?
) : ContentListWithMenuFragmentViewModelBase(
    contentRepository,
    screenLayoutRepository,
    globalConfigurationRepository,
    editorialEventRepository,
    appExecutors,
    readLaterHelper,
    userCapabilitiesHelper,
    null,
    menu
) {

    /**
     * The menu may be null and is passed through unchanged to the view model.
     */
    class Factory(
        private val application: BaseApplication,
        private val menu: MenuBase?
    ) : ViewModelProvider.NewInstanceFactory() {

        /**
         * Ignores modelClass and always builds this class, so the unchecked cast holds only when a
         * compatible class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HorizontalMenuContentListFragmentViewModel(
                application.contentRepository,
                application.screenLayoutRepository,
                application.globalConfigurationRepository,
                application.editorialEventRepository,
                application.appExecutors,
                application.readLaterHelper,
                application.userCapabilitiesHelper,
                menu
            ) as T
        }
    }
}
