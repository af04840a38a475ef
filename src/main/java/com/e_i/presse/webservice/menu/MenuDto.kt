package com.e_i.presse.webservice.menu

import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuBlock

/**
 * DTO of the menus: the blocks of the burger menu and the horizontal tabs of the home screen.
 */
class MenuDto(var mainMenu: List<MenuBlock>? = null, var horizontalMenu: List<MenuBase>? = null)
