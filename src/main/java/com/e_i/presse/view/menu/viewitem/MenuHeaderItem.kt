/*
 * Header row of the menu, holding a possibly null user and the shouldPromoteInApp flag.
 */
package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.user.User

class MenuHeaderItem(val user: User?, val shouldPromoteInApp: Boolean) : MenuItemBase(MenuDisplayType.REGULAR) {

    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuHeaderItem) {
           // Headers match only when their users are equal (both null counts) and their flags
           // agree; isFirstOfBlock is skipped.
           return ((user != null && user == item.user) || (this.user == item.user)) && shouldPromoteInApp == item.shouldPromoteInApp
        }
        return super.areContentsTheSame(item)

    }
}
