/*
 * Lists the block display styles, and each value equals its ordinal, from 0 to 4.
 */
package com.e_i.presse.businessmodel.editorial.layout

enum class BlockModel(val value: Int) {
    DEFAULT(0),
    GALLERY(1),
    MAGAZINE(2),
    TIMELINE(3),
    PORTAL_HIGHLIGHTED(4)
}
