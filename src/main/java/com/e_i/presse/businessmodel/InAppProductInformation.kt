/*
 * Serializable display data for an in-app product: a title, an image URL and description lines.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable

class InAppProductInformation(
        val title: String,
        val imageUrl: String,
        val descriptionList: List<String>) : Serializable {

    companion object {
        const val serialVersionUID = -5543732783222809436L
    }

}
