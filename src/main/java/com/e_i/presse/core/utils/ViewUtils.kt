package com.e_i.presse.core.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes

object ViewUtils {

    /**
     * Inflates a layout for the given parent (its layout params apply) without attaching it, as
     * view holders need.
     */
    fun inflateView(parent: ViewGroup, @LayoutRes layout: Int): View =
            LayoutInflater.from(parent.context).inflate(layout, parent, false)

    /**
     * Height of the system status bar in pixels, 0 when the system doesn't tell it.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Opens the soft keyboard with the dialog, so the user can type at once.
     */
    fun showKeyboardForDialog(window: Window?) {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
