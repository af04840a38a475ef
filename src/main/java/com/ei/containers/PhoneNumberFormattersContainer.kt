/*
 * Provides five shared Formatter objects that turn a PhoneNumber container into text with
 * libphonenumber's NATIONAL or INTERNATIONAL layout. The "only number" variants take that layout
 * and strip its punctuation with a regex. No formatter keeps state between calls.
 */
package com.ei.containers

import com.ei.containers.common.Formatter
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberFormattersContainer {
    companion object {
        /**
         * Gives the national layout, which is written without the country code.
         */
        val LOCAL_FORMATTER = object : Formatter {
            override fun format(`object`: Any, vararg args: kotlin.String): kotlin.String? {
                val phoneNumberUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = (`object` as? PhoneNumber)?.phoneNumber
                return phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            }
        }

        val LOCAL_FORMATTER_ONLY_NUMBER = object : Formatter {
            override fun format(`object`: Any, vararg args: kotlin.String): kotlin.String? {
                val phoneNumberUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = (`object` as? PhoneNumber)?.phoneNumber
                val s = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                // Removes every character that is not a digit, so the spaces, hyphens and
                // parentheses of the national layout are dropped.
                return s.replace("[^\\d]".toRegex(), "")
            }
        }

        /**
         * Gives the international layout, which starts with a plus sign and the country code.
         */
        val INTERNATIONAL_FORMATTER = object : Formatter {
            override fun format(`object`: Any, vararg args: kotlin.String): kotlin.String? {
                val phoneNumberUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = (`object` as? PhoneNumber)?.phoneNumber
                return phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            }
        }

        val INTERNATIONAL_FORMATTER_ONLY_NUMBER_PLUS_PREFIX = object : Formatter {
            override fun format(`object`: Any, vararg args: kotlin.String): kotlin.String? {
                val phoneNumberUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = (`object` as? PhoneNumber)?.phoneNumber
                val s = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                // Keeps the digits and the plus sign, so "+55 11 2345-6789" becomes
                // "+551123456789".
                return s.replace("[^\\d+]".toRegex(), "")
            }
        }

        val INTERNATIONAL_FORMATTER_ONLY_NUMBER_00_PREFIX = object : Formatter {
            override fun format(`object`: Any, vararg args: kotlin.String): kotlin.String? {
                val phoneNumberUtil = PhoneNumberUtil.getInstance()
                val phoneNumber = (`object` as? PhoneNumber)?.phoneNumber
                val s = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                // Strips the text the same way, then swaps the plus for "00", so "+551123456789"
                // becomes "00551123456789".
                return s.replace("[^\\d+]".toRegex(), "").replace("\\+".toRegex(), "00")
            }
        }
    }
}
