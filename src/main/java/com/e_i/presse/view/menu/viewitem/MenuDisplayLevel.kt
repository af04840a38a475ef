package com.e_i.presse.view.menu.viewitem

/**
 * Depth of a menu row: FIRST for an entry of a block, SECOND for an entry inside a folder.
 */
enum class MenuDisplayLevel {
    FIRST, SECOND
}
