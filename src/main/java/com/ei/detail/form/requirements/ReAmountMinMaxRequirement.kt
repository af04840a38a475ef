/*
 * Accepts only a String that parses as a number, with a comma read as a decimal point, and that
 * lies within the optional bounds; any other value fails.
 */
package com.ei.detail.form.requirements

class ReAmountMinMaxRequirement(
    private val minValue: Double? = null,
    private val maxValue: Double? = null,
    errorMessage: String? = null
) : ReFormRequirement(errorMessage) {
    override fun isValid(value: Any?): Boolean {
        if (value is String) {
            val amount = value.replace(",", ".").toDoubleOrNull()

            if (amount != null) {
                // Both bounds are inclusive: with minValue 1.0, the input "1,0" becomes 1.0 and
                // passes.
                if (minValue == null || !(amount < minValue)) {
                    if (maxValue == null || !(amount > maxValue)) {
                        return true
                    }
                }
            }
        }

        return false
    }
}
