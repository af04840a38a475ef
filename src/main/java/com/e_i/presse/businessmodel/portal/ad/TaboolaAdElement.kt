/*
 * Ad placement of type TABOOLA that holds only its display position.
 */
package com.e_i.presse.businessmodel.portal.ad

class TaboolaAdElement(displayPosition: Int) : AdElement(displayPosition, AdType.TABOOLA) {

    companion object {
        private const val serialVersionUID: Long = -3635732409854772100
    }
}
