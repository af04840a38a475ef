/*
 * Binds a ticketing detail item by making its title view open the item's ticketing link through
 * PsoDetailAdapter.Listener.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.TicketingItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailTicketingViewHolder private constructor(itemView:View, private val listener: PsoDetailAdapter.Listener): PsoViewHolderBase<PsoDetailItem>(itemView) {
    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
    }

    /**
     * Other item types are ignored. For a TicketingItem, only the title's click listener is set,
     * passing ticketingLink to userHasClickedOnLink unchanged; any zoom level then resizes the
     * title.
     */
    override fun bind(item: PsoDetailItem, zoomLevel: Float?) {
        if (item is TicketingItem) {
            titleTextView?.setOnClickListener {
                listener.userHasClickedOnLink(item.ticketingLink)
            }
            zoomLevel?.let { zoom -> handleZoomLevelChange(zoom)}
        }
    }

    companion object {
        /**
         * With a private constructor, other code builds the holder through this factory, which
         * inflates its layout into parent and keeps the listener for clicks.
         */
        fun newInstance(parent: ViewGroup,listener: PsoDetailAdapter.Listener): PsoDetailTicketingViewHolder {
            return PsoDetailTicketingViewHolder(ViewUtils.inflateView(parent,R.layout.pso_detail_ticketing_layout), listener)
        }
    }
}
