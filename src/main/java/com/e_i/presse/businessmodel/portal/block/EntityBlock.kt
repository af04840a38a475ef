/*
 * Portal block holding a list of Entity items, each compared by cmsUrl, with an optional
 * background image URL and optional moreLink.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity

class EntityBlock(
    title: String?,
    eventKey: String?,
    val entities: List<Entity>,
    val backgroundImageUrl: String?,
    val moreLink: Link?
) : Block(title, eventKey) {

    companion object {
        private const val serialVersionUID: Long = -7131081862638844621
    }
}
