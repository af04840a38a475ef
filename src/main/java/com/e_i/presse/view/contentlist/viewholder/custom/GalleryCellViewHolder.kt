/*
 * Builds the gallery row. newInstance inflates the shared custom-row layout, and bind, through
 * createAdapter, creates a GalleryAdapter tied to this row's position. That adapter creates
 * gallery item holders, binds each one with its reading-history state, and reports item clicks
 * together with the row position.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

class GalleryCellViewHolder : CustomCellViewHolder {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener, sharedPool : RecyclerView.RecycledViewPool): GalleryCellViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.content_cell_custom_layout)
            return GalleryCellViewHolder(view, listener, sharedPool)
        }
    }

    /**
     * Private, so instances are made only through newInstance with the inflated custom layout.
     */
    private constructor(itemView: View, listener: Listener, sharedPool: RecyclerView.RecycledViewPool) : super(itemView, listener, sharedPool)

    override fun createAdapter(contentList : List<ContentLight>): CustomCellAdapter {
        // adapterPosition is read when bind runs, so the adapter records the row's position at
        // that moment.
        return GalleryAdapter(contentList, adapterPosition, listener)
    }

    class GalleryAdapter(contentList: List<ContentLight>, parentAdapterPosition: Int, listener: Listener)
        : CustomCellAdapter(contentList, parentAdapterPosition, listener) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCellRegularViewHolder {
            return GalleryCellItemViewHolder.newInstance(parent, parentAdapterPosition, listener)
        }

        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            val content = contentList[position]
            // The history state for each content is looked up from the application's navigation
            // history helper on every bind and passed into the cell's bind.
            val historyState: HistoryState = BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(content)
            holder.bind(content, historyState)
            holder.itemView.setOnClickListener {
                // holder.adapterPosition is read at click time rather than at bind time, so it
                // reflects the item's current place. The row position stays the one fixed when the
                // adapter was created.
                listener.userHasClickedOnCustomCellContent(holder.adapterPosition, parentAdapterPosition)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Every gallery item uses one view type, which differs from the magazine type in the
            // shared pool.
            return GALLERY_TYPE
        }
    }

}
