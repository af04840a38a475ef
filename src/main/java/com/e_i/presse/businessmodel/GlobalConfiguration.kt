/*
 * Serializable bundle of app-wide values: ad and feature switches, customer area URLs, and
 * election, CMP and kiosk promo settings. It holds no logic, only the values passed to its
 * constructor. The nullable fields can be null, so readers must check them before use.
 * kioskPromoConfiguration maps string keys to integers.
 */
package com.e_i.presse.businessmodel

import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import java.io.Serializable

class GlobalConfiguration(val taboolaAdsSwitchOn: Boolean,
                          val nativeGamAdsSwitchOn: Boolean,
                          val webViewGamAdsSwitchOn: Boolean,
                          val isPooolEnabled: Boolean,
                          val isNewCustomerAreaEnabled: Boolean,
                          val customerAreaHomepageUrl: String?,
                          val customerAreaHelpUrl: String?,
                          val electionConfiguration: ElectionConfiguration?,
                          val cmpConfiguration: CMPConfiguration?,
                          val kioskPromoConfiguration: Map<String, Int>?) : Serializable {

    companion object {
        private const val serialVersionUID = -1235769857204472506L
    }
}
