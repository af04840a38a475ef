package com.e_i.presse.view.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose text size follows the reading zoom of the display settings: the size given by
 * its layout or style is the size at zoom 1.
 */
open class CustomTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var baseTextSize: Float = textSize

    /**
     * A text appearance set in code (e.g. on a view built by a view holder) gives the new size at
     * zoom 1.
     */
    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        baseTextSize = textSize
    }

    /**
     * Sizes the text at [zoomLevel] times its size at zoom 1; the zooms never add up.
     */
    fun setTextSizeWithZoom(zoomLevel: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * zoomLevel)
    }
}
