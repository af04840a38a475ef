/*
 * Shows a detail row whose group label is an underlined link that reports the item's url to the
 * adapter listener when tapped. bind sets up the label from a GroupItem and then applies the zoom.
 * handleZoomLevelChange rescales both the title and the group text.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailGroupViewHolder private constructor(
    itemView: View,
    private val listener: PsoDetailAdapter.Listener
) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        /**
         * Creates a new instance of [PsoDetailGroupViewHolder]
         */
        fun newInstance(
            parent: ViewGroup,
            listener: PsoDetailAdapter.Listener
        ) = PsoDetailGroupViewHolder(
            itemView = ViewUtils.inflateView(
                parent = parent,
                layout = R.layout.pso_detail_group_layout
            ),
            listener = listener
        )
    }

    private val titleTextView = itemView.findViewById<CustomTextView>(R.id.tv_title)
    private val groupTextView = itemView.findViewById<CustomTextView>(R.id.tv_group)

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        groupTextView?.setTextSizeWithZoom(zoomLevel)
    }

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        // Only the group text is set here; titleTextView keeps whatever text the inflated layout
        // gives it and is only resized.
        if (item is PsoDetailViewModel.GroupItem) {
            groupTextView?._setUnderlinedText(item.label)
            // The listener is replaced on each bind, so a recycled holder reports the url of the
            // item it currently shows.
            groupTextView?.setOnClickListener { listener.userHasClickedOnFilter(item.url) }
            zoomLevel?.let {
                handleZoomLevelChange(zoomLevel = it)
            }
        }
    }

}
