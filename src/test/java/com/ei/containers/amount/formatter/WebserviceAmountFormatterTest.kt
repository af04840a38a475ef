/*
 * Checks WebserviceAmountFormatter with the device locale set to the US. Amounts still get a comma
 * as the decimal separator and two decimals. The currency code is appended with no space when
 * present, and a value that is not an Amount gives null.
 */
package com.ei.containers.amount.formatter

import com.ei.TestEiApplication
import com.ei.containers.Amount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = TestEiApplication::class)
class WebserviceAmountFormatterTest {

    @Test
    fun frenchSeparatorsWhateverTheDeviceLocaleAndCurrencyAppended() {
        Locale.setDefault(Locale.US)
        val formatter = WebserviceAmountFormatter()
        // 1234.5 becomes "1234,50" with no grouping separator, then "EUR" is appended.
        assertEquals("1234,50EUR", formatter.format(Amount(1234.5, "EUR")))
        assertEquals("0,10", formatter.format(Amount(0.1, null)))
        assertNull(formatter.format("1234.5"))
    }
}
