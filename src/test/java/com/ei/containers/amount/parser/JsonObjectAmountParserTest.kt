/*
 * Checks JsonObjectAmountParser. A JSON object with both an amount and a currency gives an Amount.
 * A missing currency, a JSON array, malformed text or null each give null rather than throwing.
 */
package com.ei.containers.amount.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonObjectAmountParserTest {

    @Test
    fun readsAmountAndCurrencyOrGivesNull() {
        val parser = JsonObjectAmountParser()
        val amount = parser.parse("""{"amount": 12.5, "currency": "EUR"}""")!!
        assertEquals(12.5, amount.amount, 0.0)
        assertEquals("EUR", amount.currency)

        assertNull(parser.parse("""{"amount": 12.5}"""))
        assertNull(parser.parse("[12.5]"))
        assertNull(parser.parse("{not json"))
        assertNull(parser.parse(null))
    }
}
