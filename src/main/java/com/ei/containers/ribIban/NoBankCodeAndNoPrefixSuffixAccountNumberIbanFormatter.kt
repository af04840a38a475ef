package com.ei.containers.ribIban

/**
 * Prints only the account number of a French IBAN (FRkk BBBBB GGGGG CCCCCCCCCCC KK): without the
 * country prefix, the bank and branch codes, nor the RIB key suffix.
 */
class NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter : DefaultIbanFormatter() {

    override fun select(compactIban: String): String? =
        if (compactIban.length >= ACCOUNT_NUMBER_END) compactIban.substring(ACCOUNT_NUMBER_START, ACCOUNT_NUMBER_END) else null

    companion object {
        const val ACCOUNT_NUMBER_START = 14
        const val ACCOUNT_NUMBER_END = 25
    }
}
