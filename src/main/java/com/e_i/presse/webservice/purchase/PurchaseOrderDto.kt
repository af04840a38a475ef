/*
 * Pairs a PurchaseOrder with an optional email, password, price and server message, all mutable.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.PurchaseOrder

class PurchaseOrderDto(var purchaseOrder: PurchaseOrder?, var email: String?, var password: String?, var price: Double?, var message: String?)
