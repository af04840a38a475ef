package com.e_i.presse.view.menu.viewitem

/**
 * The line opening each block of the menu.
 */
class MenuBlockSeparatorItem(displayType: MenuDisplayType) : MenuItemBase(displayType)
