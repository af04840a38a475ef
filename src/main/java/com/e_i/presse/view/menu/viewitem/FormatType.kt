package com.e_i.presse.view.menu.viewitem

/**
 * The multimedia formats highlighted in the menu; each opens its own list in the multimedia
 * screen, whose tabs follow this order.
 */
enum class FormatType {
    VIDEO,
    GALLERY,
    PODCAST,
    DESINFOX,
    LONG_FORMAT
}
