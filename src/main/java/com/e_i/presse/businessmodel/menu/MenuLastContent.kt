package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * The last contents of one type (filter) under a keyword.
 */
class MenuLastContent(key: String, title: String, startDate: Date?, endDate: Date?, val filter: ContentTypeFilter, val keyword: String) : MenuBase(key, title, startDate, endDate) {

    init {
        // The keyword is recorded as the tagging url for this menu.
        tagInformation.url = keyword
    }

    companion object {
        const val serialVersionUID = 6588884876324762003L
    }
}
