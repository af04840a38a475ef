/*
 * Block carrying an HTML string and an optional height, which may be null.
 */
package com.e_i.presse.businessmodel.portal.block

class HtmlBlock(title: String?, eventKey: String?, val html: String, val height: Int?)
    : Block(title, eventKey) {

    companion object {
        private const val serialVersionUID: Long = -7546222075200515693
    }
}
