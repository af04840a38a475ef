/*
 * Holds one page: its URL, blocks, ad placements, analytics properties and whether another page
 * follows.
 */
package com.e_i.presse.businessmodel.portal

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.core.datasource.ListWithTotalSize

/**
 * blocks is not a property here; it goes to the base class along with blocks.size, for example
 * (blocks, 3) for three blocks.
 */
class Portal(
        val url: String,
        blocks: List<Block>,
        val adElements: List<AdElement>,
        val pianoAnalyticProperties: PianoAnalyticProperties,
        val hasNextPage: Boolean) :
        ListWithTotalSize<Block>(blocks, blocks.size) {

    companion object {
        private const val serialVersionUID: Long = -6034622454692668214
    }
}
