package com.e_i.presse.businessmodel.menu

/**
 * How a menu folder shows its entries: FOLD (a foldable list), MATRIX (a grid) or SCROLL (a
 * horizontal strip).
 */
enum class FolderDisplayType {
    FOLD, MATRIX, SCROLL
}
