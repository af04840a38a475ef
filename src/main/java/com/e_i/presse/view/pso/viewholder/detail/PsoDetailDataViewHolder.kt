/*
 * Shows a detail block with an optional title above a vertical list of text lines, one line per
 * string in a DataItem. bind rebuilds the LinearLayout's children from the item and then applies
 * the current zoom, so the new lines are scaled too. handleZoomLevelChange rescales the title and
 * every CustomTextView child in place.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailDataViewHolder private constructor(
    itemView: View
) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        /**
         * Creates a new instance of [PsoDetailDataViewHolder]
         */
        fun newInstance(parent: ViewGroup) = PsoDetailDataViewHolder(
            itemView = ViewUtils.inflateView(
                parent = parent,
                layout = R.layout.pso_detail_data_layout
            )
        )
    }

    private val titleTextView = itemView.findViewById<CustomTextView>(R.id.tv_title)
    private val container = itemView.findViewById<LinearLayout>(R.id.ll_data)

    /**
     * @return a new instance of [CustomTextView]
     */
    private fun getTextView(text: String): CustomTextView {
        // Each line is built in code with the data value style, so it keeps that style's text size
        // until a zoom is applied.
        val textView = CustomTextView(itemView.context)
        textView.text = text
        textView.setTextAppearance(R.style.pso_detail_data_value)
        return textView
    }

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        container?.let { container ->
            if (container.childCount > 0) {
                for (textView in container.children) {
                    // Children of any other view type are skipped.
                    if (textView is CustomTextView) {
                        textView.setTextSizeWithZoom(zoomLevel = zoomLevel)
                    }
                }
            }
        }
    }

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        if (item is PsoDetailViewModel.DataItem) {
            // Clearing first matters because a recycled holder still holds its previous item's
            // lines; without it, binding items of 2 and then 3 lines would show 5.
            container?.removeAllViews()
            item.data.forEach { data ->
                container?.addView(
                    getTextView(text = data)
                )
            }
            // A null title hides the title view instead of showing empty text.
            if (item.title == null) {
                titleTextView?.visibility = View.GONE
            } else {
                titleTextView?.visibility = View.VISIBLE
                titleTextView?.text = item.title
            }
            // Runs after the lines are added so they get scaled; with a null zoom the lines keep
            // the style's size.
            zoomLevel?.let {
                handleZoomLevelChange(zoomLevel = it)
            }
        }
    }

}
