package com.ei.extensions

import android.graphics.Bitmap
import androidx.annotation.ColorInt

/**
 * Java interface for static Bitmap extensions
 */
class JavaCompatBitmap {
    companion object {
        /**
         * Java equivalent of [Bitmap.tintBitmap]
         *
         * @param bitmap The source bitmap
         * @param color The [ColorInt] to tint with
         */
        fun getTintedBitmap(bitmap: Bitmap, @ColorInt color: Int): Bitmap {
            return bitmap.tintBitmap(color)
        }
    }
}
