package com.e_i.presse.extensions

import android.content.Context
import android.util.TypedValue

/**
 * Converts a size in dp to pixels for the display density of the context, rounded to the nearest
 * pixel.
 */
infix fun Int._toPixelFromDp(context: Context?): Int {
    val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), metrics))
}
