package com.ei.extensions

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes

/**
 * Java interface for static View extensions
 */
class JavaCompatView {
    companion object {
        /**
         * Java equivalent of [View.setBackgroundResourceCompat]
         *
         * @param view The [View] to set the background on
         * @param resId The resource to set the background id
         */
        fun setBackgroundResourceCompat(view: View, @DrawableRes resId: Int) {
            view.setBackgroundResourceCompat(resId)
        }

        /**
         * Java equivalent of [View.setBackgroundKeepPadding]
         *
         * @param view The [View] to set the background on
         * @param background The [Drawable] to set as the background
         */
        fun setBackgroundKeepPadding(view: View, background: Drawable?) {
            // A null background goes straight through to the extension.
            view.setBackgroundKeepPadding(background)
        }
    }
}
