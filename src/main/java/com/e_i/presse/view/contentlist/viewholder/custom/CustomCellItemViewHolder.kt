/*
 * Shows one content item inside a horizontal custom row, drawing it through the regular content
 * cell but with fixed colors and no preview. Its read-later button toggles its own selected state,
 * tints the icon to match, and reports the item's position together with the enclosing row's
 * position to the listener.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

abstract class CustomCellItemViewHolder : ContentCellRegularViewHolder {

    /**
     * The row position is captured once, when the holder is created, and the same listener is
     * handed to the parent class as well as kept here.
     */
    constructor(itemView : View, parentAdapterPosition :Int, listener : CustomCellViewHolder.Listener) : super(itemView, listener) {
        this@CustomCellItemViewHolder.parentAdapterPosition = parentAdapterPosition
        this.listener = listener
    }

    /**
     * Fallback row position, used only when the binding adapter is not a CustomCellAdapter that
     * can supply its own parent position.
     */
    val parentAdapterPosition: Int

    val listener: CustomCellViewHolder.Listener

    override fun bind(content: ContentLight, historyState: HistoryState) {
        super.bind(content, historyState)
        readLaterImageView?.setOnClickListener {
            // The selection is flipped before the listener call, so the listener receives the new
            // state. For example, an unselected icon reports true.
            it.isSelected = !it.isSelected
            // The row position comes from the binding adapter when it is a CustomCellAdapter,
            // otherwise from the value stored at creation.
            listener.userHasClickedOnCustomCellReadLater(getAdapterPosition(), (bindingAdapter as? CustomCellViewHolder.CustomCellAdapter)?.parentAdapterPosition ?: parentAdapterPosition, it.isSelected)
            tintReadLaterIcon()
        }
    }

    override fun getHeadlineTextColor(historyState: HistoryState): Int {
        return R.color.main
    }

    override fun setPreview(preview: String?, historyState: HistoryState) {
        // no preview in custom cell
    }

    override fun getTextColor(historyState: HistoryState): Int {
        return R.color.invariant_white
    }

    override fun getContentTypeIconTintColor(): Int {
        return R.color.main
    }
    /**
     * When selected, the icon is painted white with SRC_ATOP. Otherwise a transparent color in ADD
     * mode adds nothing, so the icon draws unchanged.
     */
    override fun tintReadLaterIcon(){
        readLaterImageView?.let {
            if(it.isSelected) {
                readLaterImageView?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.invariant_white), PorterDuff.Mode.SRC_ATOP)
            }else {
                readLaterImageView?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.transparent), PorterDuff.Mode.ADD)
            }
        }
    }
}
