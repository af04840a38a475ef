/*
 * Binds one folder entry inside the nested list, reusing the regular cell binding but writing no
 * preview. A read-later tap is reported with both the nested and the outer position. The outer
 * position is taken from the bound FolderAdapter when there is one, otherwise from the value given
 * at construction. handleBottomPadding switches the container between extra bottom spacing and its
 * layout padding.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.contenthistory.HistoryState

open class ContentCellFolderItemViewHolder(
    itemView: View,
    private val parentAdapterPosition: Int,
    private val listener: ContentCellFolderHeaderViewHolder.Listener,
) : ContentCellRegularViewHolder(itemView, listener) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            parentAdapterPosition: Int,
            listener: ContentCellFolderHeaderViewHolder.Listener,
        ): ContentCellFolderItemViewHolder = ContentCellFolderItemViewHolder(
            itemView = ViewUtils.inflateView(parent, R.layout.content_cell_folder_item_layout),
            parentAdapterPosition = parentAdapterPosition,
            listener = listener,
        )
    }

    val container: ConstraintLayout? = itemView.findViewById<ConstraintLayout>(R.id.container)

    /**
     * Read once at construction, before handleBottomPadding changes it, so the layout's own
     * padding can be restored on later binds.
     */
    private val initialBottomPadding: Int = container?.paddingBottom ?: 0

    override fun setPreview(preview: String?, historyState: HistoryState) {
    }

    override fun bind(content: ContentLight, historyState: HistoryState) {
        super.bind(content, historyState)

        // Set again on every bind, which replaces the listener from the previous content.
        readLaterImageView?.setOnClickListener {
            if (it == readLaterImageView) {
                // The selection flips before the callback, so the isSelected value passed along
                // and the tint both reflect the new state.
                it.isSelected = !it.isSelected
                // The bound FolderAdapter's current parentAdapterPosition wins over the value
                // captured at creation.
                listener.userHasClickedOnFolderReadLater(adapterPosition, (bindingAdapter as? ContentCellFolderHeaderViewHolder.FolderAdapter)?.parentAdapterPosition ?: parentAdapterPosition, it.isSelected)
                tintReadLaterIcon()
            }
        }
    }

    /**
     * Sets 16dp when true. When false, the layout's original bottom padding is restored.
     */
    fun handleBottomPadding(putBottomPadding: Boolean) {
        // Add bottom padding only to the last item
        container?.apply {
            // Only the bottom padding changes; the left, top and right values are read back from
            // the container as they are.
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                if (putBottomPadding) 16._toPixelFromDp(context) else initialBottomPadding,
            )
        }
    }
}
