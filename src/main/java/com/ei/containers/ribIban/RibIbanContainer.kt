/*
 * Holds a raw RIB or IBAN string as a serializable Container. It exposes shared IBAN formatter
 * instances through its companion object.
 */
package com.ei.containers.ribIban

import com.ei.containers.common.Container
import com.ei.containers.common.Formatter
import java.io.Serializable

class RibIbanContainer(val rawValue: String?) : Container(), Serializable {
    companion object {
        val DEFAULT_IBAN_FORMATTER: Formatter = DefaultIbanFormatter()
        /**
         * Unlike the other two, this one is typed as its concrete class, so callers can reach
         * members beyond Formatter.
         */
        val NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter = NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter()
        val NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: Formatter = NoSuffixAccountNumberIbanFormatter()
    }
}
