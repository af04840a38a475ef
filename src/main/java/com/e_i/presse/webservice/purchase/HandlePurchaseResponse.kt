/*
 * Response type whose result is typed as PurchaseOrderDto.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.core.webservice.JsonResponseBase

class HandlePurchaseResponse : JsonResponseBase<PurchaseOrderDto>()
