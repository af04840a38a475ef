package com.e_i.presse.view.menu.viewitem

/**
 * The highlighted formats of the burger menu, each opening its tab of the multimedia screen.
 */
enum class FormatType {
    VIDEO, GALLERY, PODCAST, DESINFOX, LONG_FORMAT
}
