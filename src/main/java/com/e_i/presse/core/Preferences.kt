package com.e_i.presse.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The application's SharedPreferences file, in which every StorageBase keeps its serialized data
 * under its own key.
 */
open class Preferences(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getSharedPreferences(): SharedPreferences {
        return preferences
    }

    /**
     * A new editor on each call: the caller applies or commits it.
     */
    fun getEditor(): SharedPreferences.Editor {
        return preferences.edit()
    }

    companion object {
        private const val FILE_NAME = "presse_preferences"
    }
}
