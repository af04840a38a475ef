package com.e_i.presse.view.menu.viewitem

/**
 * The strip of highlighted formats; the formats shown are those the application data gives a
 * keyword for.
 */
class MenuHighlightedFormatsItem(displayType: MenuDisplayType) : MenuItemBase(displayType)
