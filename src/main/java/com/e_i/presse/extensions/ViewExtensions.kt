package com.e_i.presse.extensions

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.view.View

/**
 * Colours the view's background, keeping its shape (corners, border) when it has one.
 */
fun View._changeBackgroundColor(color: Int) {
    val shape = background?.mutate() as? GradientDrawable
    if (shape != null) shape.setColor(color) else setBackgroundColor(color)
}

/**
 * Sets the border of the view's shape background: width in pixels, colour.
 */
fun View._changeBorderStroke(color: Int, widthPx: Int) {
    (background?.mutate() as? GradientDrawable)?.setStroke(widthPx, color)
}

/**
 * Rounds each corner of the view's shape background by its own radius in pixels.
 */
fun View._setCornerRadius(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
    (background?.mutate() as? GradientDrawable)?.cornerRadii =
            floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
}

/**
 * The drawable turned by angle degrees around its centre.
 */
fun Drawable._rotate(angle: Float): Drawable =
        RotateDrawable().also {
            it.drawable = this
            it.fromDegrees = angle
            it.toDegrees = angle
            it.level = 10000
        }
