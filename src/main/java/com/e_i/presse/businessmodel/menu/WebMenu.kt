/*
 * Holds one serializable web menu entry; entries nest through subMenuList to form a tree of any
 * depth.
 */
package com.e_i.presse.businessmodel.menu

import java.io.Serializable

class WebMenu(
    val title: String,
    val url: String,
    val style: String = "",
    val subMenuList: List<WebMenu>? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = -5496583954010206120L
    }
}
