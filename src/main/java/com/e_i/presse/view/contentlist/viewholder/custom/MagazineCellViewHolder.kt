/*
 * Shows a custom content cell whose inner list holds magazine items, built from the shared
 * custom-cell layout. CustomCellViewHolder gets its inner adapter from createAdapter. The returned
 * MagazineAdapter binds each item with its history state and sends clicks to the listener,
 * together with this cell's position in the outer list.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

class MagazineCellViewHolder private constructor(itemView: View, listener: Listener, sharedPool: RecyclerView.RecycledViewPool) : CustomCellViewHolder(itemView, listener, sharedPool) {

    override fun createAdapter(contentList: List<ContentLight>): CustomCellAdapter {
        // adapterPosition is read only here, so the inner adapter keeps the outer position from
        // when the adapter was created.
        return MagazineAdapter(contentList, adapterPosition, listener)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener, sharedPool: RecyclerView.RecycledViewPool): MagazineCellViewHolder {
            return MagazineCellViewHolder(ViewUtils.inflateView(parent, R.layout.content_cell_custom_layout), listener, sharedPool)
        }
    }

    class MagazineAdapter(contentList: List<ContentLight>, parentAdapterPosition: Int, listener: Listener) : CustomCellAdapter(contentList, parentAdapterPosition, listener) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentCellRegularViewHolder = MagazineCellItemViewHolder.newInstance(parent, parentAdapterPosition, listener)

        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            val contentLight = contentList[position]

            // The history state is fetched on every bind, so a rebind picks up history changes
            // made since the last one.
            val contentHistoryState = BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(contentLight)
            holder.bind(contentLight, contentHistoryState)

            holder.itemView.setOnClickListener { listener.userHasClickedOnCustomCellContent(holder.getAdapterPosition(), parentAdapterPosition) }
        }

        override fun getItemViewType(position: Int): Int = 3
    }
}
