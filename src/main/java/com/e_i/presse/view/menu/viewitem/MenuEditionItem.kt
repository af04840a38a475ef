package com.e_i.presse.view.menu.viewitem

import com.e_i.presse.businessmodel.menu.MenuEdition

/**
 * An edition of the editions folder; isSelected when it is the edition of the selected front page.
 */
class MenuEditionItem(
    val title: String,
    val subTitle: String?,
    val image: String?,
    val code: String,
    val isSelected: Boolean,
    val newspaper: MenuEdition,
)
