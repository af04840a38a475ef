/*
 * Holds a folder whose entries are shown as a horizontal row of cells.
 */
package com.e_i.presse.view.menu.viewitem

/**
 * A folder whose entries scroll horizontally under its title.
 */
class MenuFolderScrollItem(displayType: MenuDisplayType, val title: String, val menus: List<MenuItem>) : MenuItemBase(displayType) {

    /**
     * Entries are compared by their keys in order, so [a, b] against [b, a] counts as changed and
     * the row is redrawn.
     */
    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuFolderScrollItem) {
            return title == item.title && menus.map { it.menu.key } == item.menus.map { it.menu.key } && super.areContentsTheSame(item)
        }
        return super.areContentsTheSame(item)
    }
}
