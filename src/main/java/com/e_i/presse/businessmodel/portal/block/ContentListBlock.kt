/*
 * Portal block listing ContentLight items laid out by a BlockModel, with a cmsUrl, a count and
 * optional links.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link

/**
 * count is kept apart from items, and nothing here ties it to items.size.
 */
class ContentListBlock(
    title: String?,
    eventKey: String?,
    val cmsUrl: String,
    val count: Int,
    val model: BlockModel,
    val items: List<ContentLight>,
    val moreLink: Link?,
    val pictoLinks: List<Link>?
) :
    Block(title, eventKey) {

    companion object {
        private const val serialVersionUID: Long = 7630749116836153646
    }
}
