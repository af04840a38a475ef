package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * The tab of the reader's own page ("Mes actus"), built from the keywords they chose.
 */
class MenuCustomPage(key: String, title: String, startDate: Date?, endDate: Date?) : MenuBase(key, title, startDate, endDate) {

    companion object {
        const val serialVersionUID = 2369301873950632741L
    }
}
