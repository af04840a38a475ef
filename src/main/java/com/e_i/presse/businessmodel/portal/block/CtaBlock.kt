/*
 * Block that overrides title as a non-null String and adds a description and links; eventKey stays
 * optional.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link

class CtaBlock(override val title: String, eventKey: String?, val description: String, val links: List<Link>)
    : Block(title, eventKey) {

    companion object {
        private const val serialVersionUID: Long = -9161300356469205629
    }
}
