package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * An edition of the paper in the editions folder; code is the edition code of its front page.
 */
class MenuEdition(key: String, title: String, startDate: Date?, endDate: Date?, val subTitle: String?, val image: String?, val code: String) : MenuBase(key, title, startDate, endDate) {

    companion object {
        const val serialVersionUID = 1950254936452563371L
    }
}
