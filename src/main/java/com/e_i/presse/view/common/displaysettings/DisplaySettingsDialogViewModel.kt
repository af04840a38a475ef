/*
 * Holds the display settings state. Zoom and theme are LiveData taken straight from the
 * repositories, and the setters write back through those same repositories, so observers see
 * whatever the repositories publish. Theme changes and screen views are reported to analytics, but
 * zoom changes are not. The nested factory takes both repositories from the application.
 */
package com.e_i.presse.view.common.displaysettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.repository.ThemeRepository
import com.e_i.presse.repository.ZoomRepository

class DisplaySettingsDialogViewModel private constructor(private val zoomRepository: ZoomRepository, private val themeRepository: ThemeRepository) : ViewModel() {
    val zoomLevel: LiveData<Float> = zoomRepository.getZoom()
    val theme: LiveData<Int> = themeRepository.theme

    fun setTheme(theme: Int) {
        themeRepository.setTheme(theme)
        AnalyticsHelper.tagUserChangeThemeSetting(theme)
    }

    fun setZoomLevel(zoomLevel: Float) {
        zoomRepository.setZoom(zoomLevel)
    }

    fun tagScreen(trackingProperties: Map<String, String>?) {
        AnalyticsHelper.Menu.tagDisplaySettingScreen(trackingProperties)
    }

    class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val zoomRepository: ZoomRepository = baseApplication.zoomRepository
        private val themeRepository: ThemeRepository = baseApplication.themeRepository
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Whatever class is requested, this view model is returned, cast to T.
            return DisplaySettingsDialogViewModel(zoomRepository, themeRepository) as T
        }

    }
}
