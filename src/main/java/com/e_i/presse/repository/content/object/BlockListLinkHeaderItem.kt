/*
 * Header item that pairs a list of links with the block model it came from and a tracking label
 * built from the block's position and layout title.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.BlockModel

class BlockListLinkHeaderItem(
        links: List<ListLinkItem>,
        val blockModel: BlockModel,
        val trackingDetail: String = "1",
        val eventKey: String? = null
) : ListLinkHeaderItem(links) {
    /**
     * Block items match on block model, tracking detail and links; eventKey is not compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BlockListLinkHeaderItem) {
            blockModel == other.blockModel &&
                    trackingDetail == other.trackingDetail && super.equals(other)
        } else super.equals(other)
    }

    /**
     * Hashing only the links agrees with equals, since equal items share equal links.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }

    companion object {
        /**
         * The index is zero-based, so index 0 with title Top gives "1 :: Top".
         */
        fun getTrackingDetail(blockIndex: Int, layout: BlockLayoutBase): String {
            return "${blockIndex + 1} :: ${layout.title}"
        }
    }
}
