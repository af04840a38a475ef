/*
 * Wraps the Drawable tint extension in a companion method so Java code can call it like a static
 * helper.
 */
package com.ei.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Java interface for static Drawable extensions
 */
class JavaCompat {
    companion object {
        fun drawableTint(drawable: Drawable, @ColorInt color: Int): Drawable {
            return drawable.tint(color)
        }
    }
}
