/*
 * Shows a titled row of filter links in a FlexboxLayout, where each Filter becomes a label and
 * neighbouring labels are joined by a " - " separator. bind clears and rebuilds the children from
 * a FilterItem, then applies the zoom. A label with a URL is underlined and reports that URL to
 * the adapter listener when tapped; a label without one stays plain. handleZoomLevelChange
 * rescales the title, labels and separators alike, since all of them are CustomTextViews.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.e_i.presse.R
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.google.android.flexbox.FlexboxLayout

class PsoDetailFilterViewHolder private constructor(
    itemView: View,
    private val listener: PsoDetailAdapter.Listener
) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        /**
         * Creates a new instance of [PsoDetailFilterViewHolder]
         */
        fun newInstance(
            parent: ViewGroup,
            listener: PsoDetailAdapter.Listener
        ) = PsoDetailFilterViewHolder(
            itemView = ViewUtils.inflateView(
                parent = parent,
                layout = R.layout.pso_detail_filter_layout
            ),
            listener = listener
        )
    }

    private val titleTextView = itemView.findViewById<CustomTextView>(R.id.tv_title)
    private val container = itemView.findViewById<FlexboxLayout>(R.id.fl_filters)

    /**
     * @return a separator character [CustomTextView]
     */
    private fun getSeparator(): CustomTextView {
        // A separator is plain, non-clickable text in the data value style, so it scales with the
        // labels under zoom.
        val textView = CustomTextView(itemView.context)
        textView.text = " - "
        textView.setTextAppearance(R.style.pso_detail_data_value)
        return textView
    }

    /**
     * @return a new instance of [CustomTextView]
     */
    private fun getTextView(filter: Filter): CustomTextView {
        val textView = CustomTextView(itemView.context)
        // A null or empty url gives plain text with no click handler; otherwise isNullOrEmpty lets
        // url be used as non-null in the lambda below.
        if (filter.url.isNullOrEmpty()) {
            textView.text = filter.label
            textView.setOnClickListener(null)
        } else {
            textView._setUnderlinedText(filter.label)
            textView.setOnClickListener { listener.userHasClickedOnFilter(filter.url) }
        }
        // The clickable style is applied in both branches.
        textView.setTextAppearance(R.style.pso_detail_data_value_clickable)
        return textView
    }

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        container?.let { container ->
            if (container.childCount > 0) {
                for (textView in container.children) {
                    if (textView is CustomTextView) {
                        textView.setTextSizeWithZoom(zoomLevel = zoomLevel)
                    }
                }
            }
        }
    }

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        if (item is PsoDetailViewModel.FilterItem) {
            titleTextView?.text = item.title
            // Removing the old children keeps a recycled holder from mixing the previous item's
            // filters into this one.
            container?.removeAllViews()
            item.filters.forEachIndexed { index, filter ->
                container?.addView(
                    getTextView(filter = filter)
                )
                // A separator follows every filter except the last. Three filters give five
                // children: filter, separator, filter, separator, filter. A single filter gets no
                // separator, and an empty list leaves the row empty.
                if (index < item.filters.size - 1) {
                    container?.addView(
                        getSeparator()
                    )
                }
            }
            // Zoom is applied after the rebuild so the new labels and separators are scaled.
            zoomLevel?.let {
                handleZoomLevelChange(zoomLevel = it)
            }
        }
    }

}
