/*
 * Base menu row with a display type and a mutable first-of-block marker, which is all the default
 * content comparison checks.
 */
package com.e_i.presse.view.menu.viewitem

open class MenuItemBase(val displayType: MenuDisplayType, var isFirstOfBlock: Boolean = false) {


    open fun areContentsTheSame(item: MenuItemBase): Boolean {
        return isFirstOfBlock == item.isFirstOfBlock
    }
}
