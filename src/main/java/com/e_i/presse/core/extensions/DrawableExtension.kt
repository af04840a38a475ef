package com.e_i.presse.core.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints the drawable with a colour resource (resolved for the current theme).
 */
fun Drawable._tint(context: Context, @ColorRes colorRes: Int) {
    DrawableCompat.setTint(DrawableCompat.wrap(this).mutate(), ContextCompat.getColor(context, colorRes))
}
