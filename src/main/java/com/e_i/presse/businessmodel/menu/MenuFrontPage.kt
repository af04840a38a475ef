package com.e_i.presse.businessmodel.menu

/**
 * The front page tab, first of the horizontal menu; its url follows the selected front page.
 */
class MenuFrontPage(title: String) : MenuBase("", title, null, null) {

    fun setUrl(url: String) {
        tagInformation.url = url
    }

    companion object {
        const val serialVersionUID = -1738226432709861925L
    }
}
