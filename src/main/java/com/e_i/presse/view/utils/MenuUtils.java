package com.e_i.presse.view.utils;

import com.e_i.presse.businessmodel.menu.MenuBase;

/**
 * Helpers of the screens opened from a menu entry.
 */
public final class MenuUtils {

    private MenuUtils() {
    }

    /**
     * The toolbar title of a screen opened from a menu entry: the entry's title, "" without an
     * entry.
     */
    public static String getMenuTitle(MenuBase menu) {
        return menu != null && menu.getTitle() != null ? menu.getTitle() : "";
    }
}
