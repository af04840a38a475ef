/*
 * Shows a single "more" link row in the portal list and reports taps to the listener given at
 * creation. bindView records the item's block model, and applySkin reads that record to pick the
 * container background, so the background depends on the item most recently bound.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.view.contentlist.portal.LinkView

class MoreLinkViewHolder private constructor(itemView: View, private val listener: Listener) :
    PortalViewHolderBase<MoreLinkItem>(itemView) {
    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val moreLink:LinkView? = itemView.findViewById(R.id.v_more_link)
    /**
     * Null until bindView runs. While it is null, applySkin falls back to R.color.background.
     */
    private var blockModel:BlockModel?=null

    override fun applySkin(skin: SkinHelper.Skin) {
        moreLink?.skin = skin
        moreLink?.setBackgroundColor(skin.accentColor)
        if(blockModel==BlockModel.GALLERY || blockModel==BlockModel.MAGAZINE) {
            container?.setBackgroundColor(skin.backgroundColor)
        } else container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background))
    }

    interface Listener {
        fun userHasClickedOnLink(position: Int)

    }

    override fun bindView(item: MoreLinkItem) {
        blockModel=item.blockModel
        moreLink?.link = item.link
        // adapterPosition is read when the click happens, not when the row is bound, so the
        // reported position stays current if rows move after binding.
        moreLink?.setOnClickListener { listener.userHasClickedOnLink(adapterPosition) }
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener)=MoreLinkViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_more_link_layout),
                listener)

    }
}
