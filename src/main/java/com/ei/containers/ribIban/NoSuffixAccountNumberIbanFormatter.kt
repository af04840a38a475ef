package com.ei.containers.ribIban

/**
 * Prints the IBAN without the RIB key that follows the account number (its last two characters),
 * in groups of four.
 */
class NoSuffixAccountNumberIbanFormatter : DefaultIbanFormatter() {

    override fun select(compactIban: String): String? =
        if (compactIban.length > RIB_KEY_LENGTH) compactIban.dropLast(RIB_KEY_LENGTH) else null

    companion object {
        const val RIB_KEY_LENGTH = 2
    }
}
