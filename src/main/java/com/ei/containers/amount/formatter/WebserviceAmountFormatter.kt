/*
 * Formats an Amount for webservice use: the number follows the webservice pattern with
 * French-locale symbols, and the raw currency code is appended directly.
 */
package com.ei.containers.amount.formatter

import com.ei.R
import com.ei.containers.Amount
import com.ei.extensions.getAppString
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class WebserviceAmountFormatter : AmountFormatter() {

    override fun getFormatPattern(): String {
        return getAppString(R.string.currency_format_webservice)
    }

    override fun format(amount: Any, vararg args: String): String? {
        var formattedAmount: String? = null
        if (amount is Amount) {
            // This ignores the inherited locale, currencyFormatter and sign handling, so output
            // does not vary with the app locale.
            val formatter: DecimalFormat = NumberFormat.getNumberInstance(Locale.FRENCH) as DecimalFormat
            formatter.applyPattern(getFormatPattern())
            formattedAmount = formatter.format(amount.amount)
            val currentCurrency = amount.currency
            // The code is appended with no separator, so a currency "EUR" yields the number
            // followed directly by "EUR".
            if (currentCurrency != null && currentCurrency.isNotEmpty()) formattedAmount += amount.currency
        }
        return formattedAmount
    }
}
