/*
 * Renders the detail action row and passes a tap on its calendar icon to the adapter listener.
 * newInstance inflates the action layout, and the icon is looked up once at construction. bind
 * then makes this holder the icon's click listener, and onClick routes the tap by view id to
 * userHasClickedOnAddToCalendar.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailActionViewHolder private constructor(
    itemView: View,
    private val listener: PsoDetailAdapter.Listener
) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView), View.OnClickListener {

    companion object {
        /**
         * Creates a new instance of [PsoDetailActionViewHolder]
         */
        fun newInstance(
            parent: ViewGroup,
            listener: PsoDetailAdapter.Listener
        ) = PsoDetailActionViewHolder(
            itemView = ViewUtils.inflateView(
                parent = parent,
                layout = R.layout.pso_detail_action_layout
            ),
            listener = listener
        )
    }

    private val calendarImageView = itemView.findViewById<ImageView>(R.id.iv_calendar)

    /**
     * Dispatches on the clicked view's id; a null view or any id other than iv_calendar falls
     * through and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_calendar -> listener.userHasClickedOnAddToCalendar()
        }
    }

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        // Only an ActionItem wires up the click; other item types leave the icon untouched.
        if (item is PsoDetailViewModel.ActionItem) {
            calendarImageView?.setOnClickListener(this)
        }
    }

}
