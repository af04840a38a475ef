/*
 * Checks PhoneNumber.parse with a region code, together with the formatters of
 * PhoneNumberFormattersContainer. A French mobile number written with spaces is validated and
 * printed in local, "+" and "00" forms. A number starting with "+" is placed in its own country,
 * whatever region is passed. Text that is not a number gives null.
 */
package com.ei.containers

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneNumberTest {

    @Test
    fun parsesWithTheRegionAndFormats() {
        val mobile = PhoneNumber.parse("06 12 34 56 78", "FR")!!
        assertTrue(mobile.isValid)
        assertTrue(mobile.isMobile)
        assertTrue(mobile.belongsToLocale("FR"))
        // The same number appears in three forms: local "0612345678", then "+33" or "0033" in
        // place of the leading 0.
        assertEquals("0612345678", PhoneNumberFormattersContainer.LOCAL_FORMATTER_ONLY_NUMBER.format(mobile))
        assertEquals("+33612345678", PhoneNumberFormattersContainer.INTERNATIONAL_FORMATTER_ONLY_NUMBER_PLUS_PREFIX.format(mobile))
        assertEquals("0033612345678", PhoneNumberFormattersContainer.INTERNATIONAL_FORMATTER_ONLY_NUMBER_00_PREFIX.format(mobile))

        // A "+" number keeps its own country whatever the region given.
        val belgian = PhoneNumber.parse("+32 12 34 56 78", "FR")!!
        assertTrue(belgian.belongsToLocale("BE"))
        assertFalse(belgian.isMobile)
    }

    @Test
    fun unreadableInputGivesNull() {
        // parse returns a nullable result, which is why the first test uses !! on it.
        assertNull(PhoneNumber.parse("pas un numéro", "FR"))
    }
}
