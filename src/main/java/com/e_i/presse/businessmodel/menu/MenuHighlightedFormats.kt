package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * The strip of highlighted formats (videos, galleries, podcasts...) of the burger menu.
 */
class MenuHighlightedFormats(key: String, title: String, startDate: Date?, endDate: Date?) : MenuBase(key, title, startDate, endDate) {

    companion object {
        const val serialVersionUID = 4232099388466116210L
    }
}
