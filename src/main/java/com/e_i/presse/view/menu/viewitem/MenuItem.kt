package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.menu.MenuBase

/**
 * A menu entry that opens its screen: a row of a block (FIRST level), or an entry of a folder
 * (SECOND level, or a cell of a scroll or matrix folder).
 */
class MenuItem(val menu: MenuBase, displayType: MenuDisplayType, val level: MenuDisplayLevel) : MenuItemBase(displayType) {

    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuItem) {
            return menu.key == item.menu.key && menu.title == item.menu.title && level == item.level && super.areContentsTheSame(item)
        }
        return super.areContentsTheSame(item)
    }
}
