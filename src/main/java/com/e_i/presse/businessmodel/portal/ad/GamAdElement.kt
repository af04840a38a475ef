/*
 * Ad placement of type GAM_BANNER that carries DfpTargeting; the targeting takes no part in
 * equality or hashing.
 */
package com.e_i.presse.businessmodel.portal.ad

import com.e_i.presse.businessmodel.DfpTargeting

class GamAdElement(displayPosition: Int, val targeting: DfpTargeting)
    : AdElement(displayPosition, AdType.GAM_BANNER) {

    companion object {
        private const val serialVersionUID: Long = -5403394374368734381
    }
}
