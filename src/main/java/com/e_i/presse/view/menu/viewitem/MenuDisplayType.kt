package com.e_i.presse.view.menu.viewitem

/**
 * Look of a menu row, from the display type of its block: REGULAR, or ALT for the alternate colours.
 */
enum class MenuDisplayType {
    REGULAR, ALT
}
