package com.e_i.presse.view.menu.viewitem

/**
 * The editions folder: its title and the editions to pick from, the selected one first.
 */
class MenuEditionsFolderItem(displayType: MenuDisplayType, val title: String, val editions: List<MenuEditionItem>) : MenuItemBase(displayType) {

    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuEditionsFolderItem) {
            return title == item.title &&
                editions.map { it.code to it.isSelected } == item.editions.map { it.code to it.isSelected } &&
                super.areContentsTheSame(item)
        }
        return super.areContentsTheSame(item)
    }
}
