/*
 * Shows one of two separator lines for a MenuBlockSeparatorItem. The ALT display type shows the
 * alternate line, and any other type shows the regular one. Items of other types leave both views
 * as they were.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuBlockSeparatorItem
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuItemBase

class MenuSeparatorViewHolder private constructor(itemView: View) : MenuBaseViewHolder(itemView) {

    private val regularSeparator: View = itemView.findViewById(R.id.regular_separator)
    private val alternateSeparator: View = itemView.findViewById(R.id.alternate_separator)

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuBlockSeparatorItem) {
            val displayType = menu.displayType
            // Both visibilities are set on every bind so exactly one line shows, even when a
            // holder is reused across types.
            regularSeparator.visibility = if (displayType == MenuDisplayType.ALT) View.GONE else View.VISIBLE
            alternateSeparator.visibility = if (menu.displayType == MenuDisplayType.ALT) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup): MenuSeparatorViewHolder = MenuSeparatorViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_separator_layout))
    }
}
