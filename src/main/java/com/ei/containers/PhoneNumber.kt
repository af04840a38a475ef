package com.ei.containers

import com.ei.EIApplication
import com.ei.containers.common.Container
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

import java.io.Serializable

/**
 * Wraps a libphonenumber number parsed once at construction. Construction throws
 * NumberParseException on unparsable input, so use parse() when a null result is preferred.
 */
class PhoneNumber
/**
 * Construtor para {@link PhoneNumber}
 *
 * @param rawPhoneNumber String que representa o <code>PhoneNumber</code>
 * @param country país do <code>PhoneNumber</code>. Caso não seja informado, prevalece o país do <code>
 * Locale</code> de [EIApplication].
 */
@Throws(NumberParseException::class)
constructor(
        rawPhoneNumber: kotlin.String,
        country: kotlin.String = EIApplication.getLocale().country
) : Container(), Serializable {

    val phoneNumber: Phonenumber.PhoneNumber

    // Keeps the Java accessor name getPhoneNumber for Java callers.
    @JvmName("getPhoneNumber")
    get () = field

    init {
        // The country is only a default region. Input starting with "+" carries its own country
        // code.
        phoneNumber = PhoneNumberUtil.getInstance().parse(rawPhoneNumber, country)
    }

    companion object {
        /**
         * Faz o <i>parsing</i> de um <code>PhoneNumber</code> através do código do país, com o
         * {@link PhoneNumberParser}.
         *
         * @param rawNumber <code>String</code> que representa o <code>PhoneNumber</code>
         * @param country país do <code>PhoneNumber</code>. Caso não seja informado, prevalece o país do
         * <code>Locale</code> de [EIApplication].
         *
         * @return um <code>PhoneNumber</code>, ou <i>null</i> caso não seja possível fazer o <i>parsing</i>
         */
        fun parse(
                rawNumber: kotlin.String,
                country: kotlin.String = EIApplication.getLocale().country
        ): PhoneNumber? {
            // Returns null instead of throwing when the input is null or cannot be parsed.
            return PhoneNumberParser(country).parse(rawNumber)
        }
    }

    /**
     * Verifica se o número pertence ao ISO_CODE de [EIApplication.getLocale].
     *
     * @return <i>true</i> caso pertença
     */
    fun belongsToCurrentEiApplicationLocaleCountry(): Boolean {
        // The locale is read at each call, so the result can change if the application locale
        // changes.
        return PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, EIApplication.getLocale().country)
    }

    /**
     * Verifica se o número pertence a um <code>Locale</code>.
     *
     * @param country ISO_CODE que ditará o <code>Locale</code>
     *
     * @return <i>true</i> caso pertença
     */
    fun belongsToLocale(country: kotlin.String): Boolean {
        return PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, country)
    }

    /**
     * Verifica se o número é móvel. Aceita um número que pode ser fixo ou móvel como sendo móvel.
     *
     * @return <i>true</i> caso seja {MOBILE} ou {FIXED_LINE_OR_MOBILE}
     */
    val isMobile: Boolean
        get() {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            val numberType = phoneNumberUtil.getNumberType(phoneNumber)
            // Any other type, including UNKNOWN, counts as not mobile.
            return numberType == PhoneNumberUtil.PhoneNumberType.MOBILE ||
                    numberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
        }

    /**
     * Verifica que se trata de um número possível.
     *
     * @return <i>true</i> caso seja possível
     */
    val isPossible: Boolean
        get() {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            // This checks only the length, so it can be true for a number that isValid rejects.
            return phoneNumberUtil.isPossibleNumber(phoneNumber)
        }

    /**
     * Verifica que se trata de um número válido.
     *
     * @return <i>true</i> caso seja válido
     */
    val isValid: Boolean
        get() {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            return phoneNumberUtil.isValidNumber(phoneNumber)
        }
}
