package com.ei.containers.date.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DateParsersTest {

    private fun dayMonthYear(date: java.util.Date): Triple<Int, Int, Int> {
        val calendar = Calendar.getInstance().apply { time = date }
        return Triple(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR))
    }

    @Test
    fun dayAndMonthTakeTheCurrentYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals(Triple(25, 12, year), dayMonthYear(MMDDSeparatorPointParser().parse("25.12")!!.date))
        assertEquals(Triple(1, 3, year), dayMonthYear(MMDDSeparatorSlashParser().parse("01/03")!!.date))
    }

    @Test
    fun otherInputGoesToTheBaseParser() {
        // Month 13 and the other separator fail the day-month check, then the "dd.MM" / "dd/MM"
        // pattern.
        assertNull(MMDDSeparatorPointParser().parse("25.13"))
        assertNull(MMDDSeparatorPointParser().parse("25/12"))
        assertNull(MMDDSeparatorSlashParser().parse(null))
        // "32/01" is not accepted by the day check; "31/02" passes it but is no date.
        assertNull(MMDDSeparatorSlashParser().parse("32/01"))
        assertNull(MMDDSeparatorSlashParser().parse("31/02"))
    }
}
