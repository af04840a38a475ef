package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * The folder of the paper's editions, from which the reader picks the edition of the front page.
 */
class MenuEditionsFolder(key: String, title: String, startDate: Date?, endDate: Date?, val editions: List<MenuEdition>) : MenuBase(key, title, startDate, endDate) {

    init {
        editions.forEach { it.setTagInformationParentFolderName(title) }
    }

    companion object {
        const val serialVersionUID = -4595911251262047065L
    }
}
