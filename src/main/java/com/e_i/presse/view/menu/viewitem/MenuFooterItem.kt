/*
 * Footer row of the menu, holding the user shown there, which may be null.
 */
package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.user.User

class MenuFooterItem(val user: User?) : MenuItemBase(MenuDisplayType.REGULAR) {

    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuFooterItem) {
            // Two footers match when their users are equal, both null included; isFirstOfBlock is
            // not compared here.
            return (user != null && user == item.user) || (this.user == item.user)
        }
        return super.areContentsTheSame(item)
    }
}
