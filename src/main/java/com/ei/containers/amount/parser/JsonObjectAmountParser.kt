/*
 * Turns a JSON object string holding "amount" and "currency" members into an Amount. Null input,
 * non-object JSON and any parsing or conversion failure all return null.
 */
package com.ei.containers.amount.parser

import com.ei.containers.Amount
import com.ei.containers.common.Parser
import com.ei.utils.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class JsonObjectAmountParser : Parser<Amount> {

    companion object {
        const val jsonAmountKey = "amount"
        const val jsonCurrencyKey = "currency"
    }

    override fun parse(string: String?): Amount? {
        return if (string != null) {
            try {
                val parser = JsonParser()
                val element = parser.parse(string)
                if (element is JsonObject) {
                    // A missing key makes get return null, and the resulting exception, like a
                    // non-numeric amount, is caught below and logged.
                    Amount(
                        element.get(jsonAmountKey).asDouble,
                        element.get(jsonCurrencyKey).asString
                    )
                } else {
                    null
                }
            } catch (e: Exception) {
                Log.e(e)
                null
            }
        } else {
            null
        }
    }
}
