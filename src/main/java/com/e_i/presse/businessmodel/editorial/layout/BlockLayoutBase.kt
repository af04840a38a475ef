/*
 * Abstract base for block layouts that holds only a nullable title, which can be reassigned.
 */
package com.e_i.presse.businessmodel.editorial.layout

import java.io.Serializable

abstract class BlockLayoutBase(var title: String?) : Serializable {

    companion object {
        const val serialVersionUID = 7562490593732750778L
    }

}
