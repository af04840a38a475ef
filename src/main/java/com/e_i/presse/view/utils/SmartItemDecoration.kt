package com.e_i.presse.view.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a horizontal or vertical list: [edgeSpace] before the first item, [innerSpace]
 * between two items, [lastEdgeSpace] (by default [edgeSpace]) after the last one. The
 * orientation is the layout manager's (vertical without a LinearLayoutManager).
 */
class SmartItemDecoration @JvmOverloads constructor(
    private val edgeSpace: Int,
    private val innerSpace: Int,
    private val lastEdgeSpace: Int = edgeSpace
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }
        val itemCount = state.itemCount
        val before = if (position == 0) edgeSpace else innerSpace
        val after = if (position == itemCount - 1) lastEdgeSpace else 0
        val layoutManager = parent.layoutManager
        if (layoutManager is LinearLayoutManager && layoutManager.orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
