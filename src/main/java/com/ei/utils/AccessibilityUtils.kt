package com.ei.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.ei.EIApplication

object AccessibilityUtils {

    /**
     * True while a spoken-feedback service (TalkBack) explores the screen by touch; false before
     * the application is created.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        val manager = EIApplication.getResourcesContext()
            ?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
