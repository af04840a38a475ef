/*
 * Formats an Amount into a currency string through a DecimalFormat that is built from the locale
 * and then adjusted in order. First, the sign spacing may be tightened. Next, the currency is set
 * from the amount's code, or the currency symbols are blanked when there is no code. Last, the
 * subclass pattern is applied. Subclasses supply only getFormatPattern and may override
 * currencyFormatter.
 */
package com.ei.containers.amount.formatter

import com.ei.EIApplication
import com.ei.containers.Amount
import com.ei.containers.common.Formatter
import com.ei.extensions.getAppString
import com.ei.utils.AccessibilityUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

abstract class AmountFormatter(open val locale: Locale? = EIApplication.getLocale()) : Formatter {

    private val plusSign: String by lazy {
        getAppString(com.ei.R.string.currency_format_plus_sign)
    }

    override fun format(amount: Any, vararg args: String): String? {
        return if (amount is Amount) {
            val formatter = currencyFormatter

            if (AccessibilityUtils.isEnabled()) {
                var currentStr = formatter.decimalFormatSymbols.minusSign.toString()
                formatter.negativePrefix = formatter.negativePrefix.replace("""[$currentStr][ \u00A0]""".toRegex(), currentStr)

                currentStr = plusSign
                formatter.positivePrefix = formatter.positivePrefix.replace("""[$currentStr][ \u00A0]""".toRegex(), currentStr)
            }

            val currency = amount.currency
            // A null or empty code empties both currency symbols, so the output carries no symbol
            // instead of the locale's default currency.
            if (!currency.isNullOrEmpty()) {
                formatter.currency = Currency.getInstance(currency)
            } else {
                val standardizedSymbols = formatter.decimalFormatSymbols
                standardizedSymbols.currencySymbol = ""
                standardizedSymbols.internationalCurrencySymbol = ""
                formatter.decimalFormatSymbols = standardizedSymbols
            }
            formatter.applyPattern(getFormatPattern())

            // Any input that is not an Amount returns null instead of text.
            formatter.format(amount.amount).trim()
        } else {
            null
        }
    }

    /**
     * The getter builds a new instance on each access, so changes made inside format do not carry
     * over to later calls.
     */
    open val currencyFormatter: DecimalFormat
        get() = (if (locale == null) NumberFormat.getCurrencyInstance() else NumberFormat.getCurrencyInstance(locale)) as DecimalFormat

    abstract fun getFormatPattern(): String
}
