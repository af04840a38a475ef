/*
 * Response wrapper whose result is the kiosk shelves and put-forward issue.
 */
package com.e_i.presse.webservice.kiosk

import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.webservice.JsonResponseBase

class KioskProductsResponse : JsonResponseBase<KioskProducts>()
