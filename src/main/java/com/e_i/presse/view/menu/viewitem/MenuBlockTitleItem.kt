package com.e_i.presse.view.menu.viewitem

/**
 * The title of a block, shown under its separator when the block has one.
 */
class MenuBlockTitleItem(val title: String, displayType: MenuDisplayType) : MenuItemBase(displayType) {

    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuBlockTitleItem) {
            return title == item.title && super.areContentsTheSame(item)
        }
        return super.areContentsTheSame(item)
    }
}
