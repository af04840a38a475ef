package com.ei.containers

import com.ei.EIApplication
import com.ei.containers.common.Parser
import com.google.i18n.phonenumbers.NumberParseException

internal class PhoneNumberParser
/**
 * Construtor de [PhoneNumberParser].
 *
 * @param locale <code>ISO_CODE</code> que fará o <i>internal parsing</i> do <code>rawNumber</code>. Caso não seja
 * informado, prevalece o país do <code>Locale</code> de [EIApplication].
 */
@JvmOverloads constructor(private val locale: kotlin.String = EIApplication.getLocale().country) : Parser<PhoneNumber> {
    // A null input and a parse failure both return null, so callers cannot tell them apart.
    override fun parse(rawNumber: kotlin.String?): PhoneNumber? {
        var number: PhoneNumber? = null

        try {
            if (rawNumber != null) {
                // The stored region applies only when the raw number has no "+" prefix.
                number = PhoneNumber(rawNumber, locale)
            }
        } catch (e: NumberParseException) {
            // Do nothing.
        }

        return number
    }
}
