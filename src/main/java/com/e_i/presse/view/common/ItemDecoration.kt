package com.e_i.presse.view.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The same space around every item of a list: [horizontalSpace] on its left and right,
 * [verticalSpace] above and below (two neighbours are thus twice as far apart).
 */
class ItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace)
    }
}
