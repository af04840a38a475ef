package com.e_i.presse.businessmodel.menu

/**
 * Look of a menu block: REGULAR, or ALT for the alternate colours.
 */
enum class BlockDisplayType {
    REGULAR, ALT
}
