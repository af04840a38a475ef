/*
 * Feeds a list of links into RecyclerView rows and picks one of two row layouts from the block
 * model supplied with the data. update replaces both the list and the model and redraws every row;
 * until it is first called, the adapter reports no items. Taps are reported to the listener as row
 * positions.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.ListLinkItem

internal class ListLinkScrollAdapter(val listener: Listener) : RecyclerView.Adapter<ListLinkElementViewHolder>() {
    private var links: List<ListLinkItem>? = null
    private var blockModel = BlockModel.DEFAULT

    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }

    override fun getItemCount() = links?.size ?: 0

    /**
     * Every position gets the same type because only blockModel decides: GALLERY or MAGAZINE give
     * the multimedia layout, and any other model gives the default one.
     */
    override fun getItemViewType(position: Int): Int {
        when (blockModel) {
            BlockModel.GALLERY, BlockModel.MAGAZINE -> return MULTIMEDIA_VIEWTYPE
            else -> return DEFAULT_VIEWTYPE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun update(links: List<ListLinkItem>, blockModel: BlockModel) {
        this.links = links
        this.blockModel = blockModel
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ListLinkElementViewHolder, position: Int) {
        links?.let {
            holder.bind(it[position])
            // The position captured here is the one reported on a tap, so it is the row's position
            // at bind time.
            holder.itemView.setOnClickListener {
                listener.userHasClickedOnItem(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListLinkElementViewHolder(
        if (viewType == MULTIMEDIA_VIEWTYPE) ViewUtils.inflateView(parent, R.layout.listlink_gallery_magazine_element)
        else ViewUtils.inflateView(parent, R.layout.listlink_element))

    companion object {
        private const val DEFAULT_VIEWTYPE = 0
        private const val MULTIMEDIA_VIEWTYPE = 1
    }
}
