/*
 * Serializable store purchase record with value equality over all six of its fields.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable
import java.util.Date
import java.util.Objects

class PurchaseOrder(val productName: String, val originalOrderId: String,
                    val orderId: String, val storeId: String, val originalOrderDate: Date,
                    val expirationDate: Date) : Serializable {

    /**
     * Every field must match, with dates compared through Date.equals, so two orders that differ
     * only by expiration date are distinct.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is PurchaseOrder -> (this.originalOrderId == other.originalOrderId && this.orderId == other.orderId
                    && this.storeId == other.storeId && this.originalOrderDate == other.originalOrderDate
                    && this.expirationDate == other.expirationDate && this.productName == other.productName)

            else -> super.equals(other)
        }
    }

    /**
     * Hashes the same six fields that equals compares, which keeps the equals/hashCode contract
     * for sets and map keys.
     */
    override fun hashCode(): Int =
        Objects.hash(productName, originalOrderId, orderId, storeId, originalOrderDate, expirationDate)

    companion object {
        const val serialVersionUID = -8121236195473664892L
    }

}
