/*
 * Portal block that carries GAM banner placements, not Taboola ones, plus an optional moreLink;
 * title and eventKey go to Block.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.ad.GamAdElement

class AdBlock(title: String?, eventKey: String?, val ads: List<GamAdElement>, val moreLink: Link?)
    : Block(title, eventKey) {

    companion object {
        private const val serialVersionUID: Long = 8198976164764581799
    }
}
