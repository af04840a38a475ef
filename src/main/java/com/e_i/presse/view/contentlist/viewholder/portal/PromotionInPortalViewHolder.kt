/*
 * A promotion cell inflated from its own layout that keeps all of PromotionViewHolder's binding
 * and skinning. After the parent runs, it replaces the name text with a fixed string resource and
 * tints the container with the skin's lighter color.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.PromotionItem

class PromotionInPortalViewHolder : PromotionViewHolder {

    companion object {
        fun newInstance(parent: ViewGroup): PromotionInPortalViewHolder {
            // The constructor is private, so this factory is the only way to create the holder.
            return PromotionInPortalViewHolder(ViewUtils.inflateView(parent, R.layout.portal_promotion_in_portal_layout))
        }
    }

    //region private properties

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)

    //endregion

    //region Lifecycle

    private constructor(itemView: View) : super(itemView)

    //endregion

    //region PortalViewHolderBase implementation

    override fun applySkin(skin: SkinHelper.Skin) {
        super.applySkin(skin)
        // The parent's applySkin never touches the container, so this tint does not conflict with
        // it.
        container?.setBackgroundColor(skin.lighterColor)
    }

    override fun bindView(item: PromotionItem) {
        // The parent sets the name to item.title first, and the next line then overwrites it, so
        // the item title is not shown in this variant.
        super.bindView(item)
        nameTextView?.text = itemView.context.resources.getString(R.string.portal_promotion_start_in)
    }

    //endregion

}
