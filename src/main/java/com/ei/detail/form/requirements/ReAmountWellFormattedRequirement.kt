package com.ei.detail.form.requirements

import com.ei.containers.Amount

/**
 * Used to validate amount has double format and at most two decimal places
 *
 * @param currency Currency of data format for filling Amount
 * @param errorMessage message displayed if [ReAmountWellFormattedRequirement.isValid] returns false
 */
class ReAmountWellFormattedRequirement(
    private val currency: String? = null,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {
    override fun isValid(value: Any?): Boolean {
        if (value is String) {
            val amount = value.replace(",", ".")

            return try {
                Amount(amount.toDouble(), currency)

                // Only digits after the first point are counted: "12,345" fails with three
                // decimals, "12.5" passes.
                val index = amount.indexOf(".")
                if (index != -1) {
                    val decimals = amount.substring(index + 1)
                    if (decimals.length > 2) {
                        return false
                    }
                }

                true
            } catch (e: Exception) {
                false
            }
        }

        return false
    }
}
