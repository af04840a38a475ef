/*
 * Inflates the block title row and sets its text from a MenuBlockTitleItem. An item of any other
 * kind leaves the old text in place but still gets its background from the base bind.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuBlockTitleItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase

/**
 * Title row of a menu block.
 */
class MenuBlockTitleViewHolder private constructor(itemView: View) : MenuBaseViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup): MenuBlockTitleViewHolder =
            MenuBlockTitleViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_block_title_layout))
    }

    private val titleView: TextView = itemView.findViewById(R.id.title_textview)

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuBlockTitleItem) {
            titleView.text = menu.title
        }
        // Runs last, setting the background from the block's display type.
        super.bind(menu)
    }
}
