/*
 * Paged adapter that shows multimedia contents with a single view type and uses
 * ContentUtils.DIFF_CALLBACK to compare items. Each ContentItem is bound with the adapter's format
 * type and with its navigation-history state, which is looked up from the application at bind
 * time. The adapter is itself the view holders' listener, so read-later taps travel from holder to
 * adapter to the fragment's Listener. Row clicks go straight to the same Listener, and both kinds
 * of click are identified by adapter position.
 */
package com.e_i.presse.view.multimedia

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.multimedia.viewholder.MultimediaViewHolder
import com.e_i.presse.view.multimedia.viewholder.MultimediaViewHolderBase
import com.e_i.presse.utils.ContentUtils

open class MultimediaAdapter(private val formatType: FormatType,
                             private val listener: Listener) : PagedListWithLoaderAdapterBase<ItemBase>(listener,
        ContentUtils.DIFF_CALLBACK), MultimediaViewHolderBase.Listener {


    override fun getItemViewType(position: Int, item: ItemBase?): Int {
        // Every row uses the same layout, so position and item are ignored.
        return 0
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MultimediaViewHolder.newInstance(parent, this)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ItemBase?) {
        // Null placeholders and any ItemBase other than ContentItem are left unbound.
        if (item is ContentItem) {
            val content: ContentLight = item.content
            (holder as MultimediaViewHolderBase).bind(formatType, content, BaseApplication
                    .getApplication().getNavigationHistoryHelper().getContentHistoryState(content))
            holder.itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not when the row is bound, so it
                // follows items that have shifted since; it can be RecyclerView.NO_POSITION.
                listener.userHasClickedOnMultimediaContent(holder.adapterPosition)
            }
        }
    }

    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        listener.userHasClickedOnReadLaterButton(position, isSelected)
    }


    interface Listener: PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {

        fun userHasClickedOnMultimediaContent(position: Int)

        fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
    }
}
