/*
 * Binds a portal item in two stages: it looks up a skin from the item's event key, then hands the
 * item to the subclass's typed bindView, then calls applySkin only when a skin was found. Because
 * applySkin runs after bindView, subclasses can rely on state stored while binding.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.PortalItemBase

abstract class PortalViewHolderBase<T : PortalItemBase>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Replaced on every bind, so it always reflects the last bound item.
     */
    var skin: SkinHelper.Skin? = null

    fun bind(item: PortalItemBase) {
        skin = SkinHelper.getSkin(item.eventKey, itemView.context)
        @Suppress("UNCHECKED_CAST")
        try {
            bindView(item as T)
        } catch (e: Exception) {
            // any failure while binding is ignored, the skin is still applied
        }

        skin?.let { applySkin(it) }
    }

    abstract fun bindView(item: T)

    abstract fun applySkin(skin: SkinHelper.Skin)
}
