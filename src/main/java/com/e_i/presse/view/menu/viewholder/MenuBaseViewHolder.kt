/*
 * Rows are bound through bind, which sets the background on every call so a recycled row never
 * keeps the colour of its previous block; subclasses with a divider also call bindSeparator.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuItemBase

/**
 * Base of the burger menu rows: gives the row the background of its block's display type.
 */
abstract class MenuBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Overrides should call super, or the row keeps whatever background it had before.
     */
    open fun bind(menu: MenuItemBase) {
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, when (menu.displayType) {
            MenuDisplayType.ALT -> R.color.burger_menu_background_alt
            else -> R.color.burger_menu_background
        }))
    }

    protected fun bindSeparator(separatorView: View, menu: MenuItemBase) {
        // The divider shows only on REGULAR rows that are not first in their block, so ALT blocks
        // have none at all.
        separatorView.visibility = if (menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock) View.GONE else View.VISIBLE
    }
}
