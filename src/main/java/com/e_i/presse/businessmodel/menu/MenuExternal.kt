package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * A menu entry opening a link, in the app when the url is one of its own, in the browser otherwise.
 */
class MenuExternal(key: String, title: String, startDate: Date?, endDate: Date?, val url: String) : MenuBase(key, title, startDate, endDate) {

    init {
        tagInformation.url = url
    }

    companion object {
        const val serialVersionUID = 6551575312804833199L
    }
}
