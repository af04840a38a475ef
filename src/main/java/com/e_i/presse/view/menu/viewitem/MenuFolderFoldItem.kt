package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuFolder

/**
 * The header of a foldable folder. Its entries follow it in the list only while it is unfolded.
 */
class MenuFolderFoldItem(menu: MenuFolder, displayType: MenuDisplayType, val folded: Boolean) : MenuItemBase(displayType) {
    /** The folder key, under which its fold state is stored. */
    val key: String = menu.key
    val title: String = menu.title
    val tagInformation: MenuBase.TagInformation = menu.tagInformation

    override fun areContentsTheSame(item: MenuItemBase): Boolean {
        if (item is MenuFolderFoldItem) {
            return key == item.key && title == item.title && folded == item.folded && super.areContentsTheSame(item)
        }
        return super.areContentsTheSame(item)
    }
}
