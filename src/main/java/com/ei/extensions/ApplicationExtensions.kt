package com.ei.extensions

import androidx.annotation.StringRes
import com.ei.EIApplication

/**
 * The running application; only valid once EIApplication.onCreate() has run.
 */
val eiApplication: EIApplication
    get() = EIApplication.getApplication()

/**
 * A string of the application's resources, in the application's language.
 */
fun getAppString(@StringRes resId: Int): String = EIApplication.getResourcesContext().getString(resId)
