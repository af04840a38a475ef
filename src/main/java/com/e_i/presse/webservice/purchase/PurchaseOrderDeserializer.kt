/*
 * Builds a PurchaseOrderDto from one JSON order object, reading each key only when it is present
 * and not null. Six values are required to build the inner PurchaseOrder: the product name, both
 * order ids, the store id and both dates. If any of them is missing, the whole result is null.
 * Email, password and price are optional extras, and message is always left null so the caller can
 * fill it.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.PurchaseOrder
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.parseDateWithTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class PurchaseOrderDeserializer : JsonDeserializer<PurchaseOrderDto> {

    companion object {
        private const val NAME_KEY = "productName"
        private const val ORIGINAL_ORDER_ID_KEY = "originalOrderId"
        private const val ORDER_ID_KEY = "orderId"
        private const val STORE_ID_KEY = "storeId"
        private const val ORIGINAL_ORDER_DATE_KEY = "originalOrderDate"
        private const val EXPIRATION_DATE_KEY = "expirationDate"
        private const val EMAIL_KEY = "email"
        private const val PASSWORD_KEY = "password"
        private const val PRICE_KEY = "price"
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PurchaseOrderDto? {

        // A null, JSON-null or non-object element gives null rather than throwing.
        if(json == null || json.isJsonNull || !json.isJsonObject){
            return null
        }

        val jobj = json.asJsonObject
        val name = if(checkPresenceAndNotNullValue(jobj, NAME_KEY))
                        jobj.get(NAME_KEY).asString else null

        val originalOrderId = if(checkPresenceAndNotNullValue(jobj, ORIGINAL_ORDER_ID_KEY))
                                jobj.get(ORIGINAL_ORDER_ID_KEY).asString
                            else
                                null

        val orderId = if(checkPresenceAndNotNullValue(jobj, ORDER_ID_KEY))
                            jobj.get(ORDER_ID_KEY).asString
                       else
                            null

        val storeId = if(checkPresenceAndNotNullValue(jobj, STORE_ID_KEY))
                            jobj.get(STORE_ID_KEY).asString
                        else
                            null

        var date : Date? = null
        var expirationDate : Date? = null

        if (checkPresenceAndNotNullValue(jobj, ORIGINAL_ORDER_DATE_KEY)) {
            val dateStr = jobj.get(ORIGINAL_ORDER_DATE_KEY).asString
            // Both order dates go through parseDateWithTime, not parseDate. If it returns null for
            // a string, the order is rejected by the check below.
            date = parseDateWithTime(dateStr)
        }

        if (checkPresenceAndNotNullValue(jobj, EXPIRATION_DATE_KEY)) {
            val expDataStr = jobj.get(EXPIRATION_DATE_KEY).asString
            // The expiration date follows the same rule as the original order date: it is
            // required, and it is left null when the key is absent.
            expirationDate = parseDateWithTime(expDataStr)
        }

        val email =
                    if(checkPresenceAndNotNullValue(jobj, EMAIL_KEY))
                        jobj.get(EMAIL_KEY).asString
                    else
                        null

        val password =
                        if(checkPresenceAndNotNullValue(jobj, PASSWORD_KEY))
                                                jobj.get(PASSWORD_KEY).asString
                                            else
                                                null

        val price =
                    if(checkPresenceAndNotNullValue(jobj,PRICE_KEY))
                        // Price is read with asDouble, so under Gson's conversion a numeric string
                        // such as "4.99" also gives 4.99. A missing price stays null and does not
                        // block the order.
                        jobj.get(PRICE_KEY).asDouble
                    else null

        // For example, an object with every key except expirationDate returns null, even when
        // email, password and price are set.
        return if(name != null
            && originalOrderId != null
            && orderId != null
            && storeId != null
            && date != null
            && expirationDate != null)
            // Message is passed as null here. HandlePurchaseWebservice sets it from the response
            // after a successful parse.
            PurchaseOrderDto(PurchaseOrder(name, originalOrderId, orderId, storeId, date, expirationDate), email, password, price, null)
        else null
    }
}
