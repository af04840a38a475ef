/*
 * Gathers web menu entries under one code so they serialize together.
 */
package com.e_i.presse.businessmodel.menu

import java.io.Serializable

class WebMenuGroup(val code: String, val menuList: List<WebMenu>) : Serializable {

    companion object {
        private const val serialVersionUID = -7908203459787673145L
    }
}
