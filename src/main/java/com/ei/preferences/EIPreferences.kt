package com.ei.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The application's preference file. The application creates it (EIApplication.createPreferences)
 * and ReEIPreferences reads from the last one created.
 */
open class EIPreferences(context: Context, name: String = DEFAULT_NAME) {

    val sharedPreferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    init {
        ReEIPreferences.preferences = this
    }

    companion object {
        const val DEFAULT_NAME = "EIPreferences"
    }
}
