/*
 * Shows a horizontally scrolling row of link items inside one list cell and passes taps on those
 * items to a listener. The init block gives the inner RecyclerView a horizontal
 * LinearLayoutManager, a ListLinkScrollAdapter and a SmartItemDecoration. Every bind variant goes
 * through the three-argument bind, which sets the background, the top padding, the adapter data
 * and the visibility. The skinned variant then replaces the background.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.view.utils.SmartItemDecoration
import com.ei.extensions.isNullOrEmpty
import java.lang.ref.WeakReference

class ListLinkViewHolder private constructor(
    itemView: View,
    listener: Listener
) : RecyclerView.ViewHolder(itemView), ListLinkScrollAdapter.Listener {

    interface Listener {
        fun userHasClickedOnListLink(position: Int, parentPosition: Int)
    }

    /**
     * The listener is held only weakly, so if it has been collected, a click is dropped without
     * any error.
     */
    private val listenerReference = WeakReference(listener)
    /**
     * Both lookups are nullable and every use goes through ?., so a layout without these ids still
     * binds.
     */
    private val container = itemView.findViewById<ConstraintLayout?>(R.id.container)
    private val linksRecyclerView = itemView.findViewById<RecyclerView?>(R.id.links_recyclerview)
    /**
     * The adapter gets this holder as its listener, which routes item taps back to
     * userHasClickedOnItem.
     */
    private val adapter = ListLinkScrollAdapter(this)

    init {
        this.linksRecyclerView?.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        this.linksRecyclerView?.adapter = adapter
        this.linksRecyclerView?.addItemDecoration(
            SmartItemDecoration(
                itemView.context.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
                itemView.context.resources.getDimensionPixelOffset(R.dimen.burger_menu_folder_scroll_padding)
            )
        )
    }


    /**
     * BlockModel.DEFAULT falls to the else branch (R.color.background), and the row is treated as
     * the first one, so it gets the top padding.
     */
    fun bind(links: List<ListLinkItem>) {
        bind(BlockModel.DEFAULT, links, true)
    }

    fun bind(
        blockModel: BlockModel,
        links: List<ListLinkItem>,
        isFirstElement: Boolean,
        eventKey: String
    ) {
        // The skin colour is applied after the model colour so that it wins. When getSkin returns
        // null, the model colour stays.
        bind(blockModel, links, isFirstElement)
        SkinHelper.getSkin(eventKey, itemView.context)?.apply {
            this@ListLinkViewHolder.container?.setBackgroundColor(
                this.backgroundColor
            )
        }
    }

    fun bind(blockModel: BlockModel, links: List<ListLinkItem>, isFirstElement: Boolean) {

        // GALLERY and MAGAZINE get the dark background, and every other model, DEFAULT included,
        // gets the regular one.
        val color = when (blockModel) {
            BlockModel.GALLERY,
            BlockModel.MAGAZINE -> R.color.background_dark
            else -> R.color.background
        }

        container?.setBackgroundColor(ContextCompat.getColor(itemView.context, color))

        // Only the top padding changes. It is set to 0 for rows that are not first, so a recycled
        // holder does not keep the 16 from an earlier first row.
        container?.setPadding(
            container.paddingLeft,
            if (isFirstElement) 16._toPixelFromDp(itemView.context) else 0,
            container.paddingRight,
            container.paddingBottom
        )
        this.adapter.update(links, blockModel)
        // An empty list hides only the inner list; the container keeps the background and padding
        // set above.
        this.linksRecyclerView?.visibility = when (links.isNullOrEmpty()) {
            true -> View.GONE
            else -> View.VISIBLE
        }
    }

    override fun userHasClickedOnItem(position: Int) {
        // position is the index inside the inner list, and adapterPosition is this row's place in
        // the outer list.
        listenerReference.get()?.userHasClickedOnListLink(position, adapterPosition)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): ListLinkViewHolder {
            val itemView =
                ViewUtils.inflateView(parent, R.layout.content_list_listlink_layout)
            return ListLinkViewHolder(itemView, listener)
        }
    }
}
