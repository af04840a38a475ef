/*
 * Shows a horizontal strip of pictogram links inside one portal row. bindView builds a fresh
 * LinkAdapter for each item. The adapter reports a tapped link's index back through this holder,
 * which adds its own adapter position, so the outer listener receives both the row and the link
 * index.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.view.utils.SmartItemDecoration

open class PictoLinksViewHolder(itemView: View, private val listener: Listener) : PortalViewHolderBase<PictoLinksItem>(itemView), LinkAdapter.Listener {
    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    internal val recyclerView:RecyclerView? = itemView.findViewById(R.id.rv_links)

    init {
        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // Layout manager and spacing are set once in init because the holder is recycled; adding
        // the decoration in bindView would stack another one on every bind. The first and third
        // arguments use content_list_horizontal_margin, and the second is 8 dp converted to
        // pixels.
        recyclerView?.addItemDecoration(SmartItemDecoration(itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin), 8._toPixelFromDp(itemView.context), itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin)))
    }

    override fun applySkin(skin: SkinHelper.Skin) {
        container?.setBackgroundColor(skin.backgroundColor)
    }

    interface Listener {
        fun userHasClickedOnLink(position:Int, subPosition:Int)
    }

    /**
     * linkPosition is the index inside the strip. adapterPosition is read at tap time to name this
     * row.
     */
    override fun userHasClickedOnLink(linkPosition:Int) {
        listener.userHasClickedOnLink(adapterPosition, linkPosition)
    }

    override fun bindView(item: PictoLinksItem) {
        // The boolean is true only for magazine and gallery blocks, the same pair
        // MoreLinkViewHolder checks for its background.
        recyclerView?.adapter= LinkAdapter(item.links, (item.blockModel==BlockModel.MAGAZINE  ||  item.blockModel==BlockModel.GALLERY),skin, this)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener)= PictoLinksViewHolder(ViewUtils.inflateView(parent, R.layout.portal_picto_links_layout) ,listener )
    }
}
