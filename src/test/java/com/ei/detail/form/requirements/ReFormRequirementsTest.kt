/*
 * Checks the form requirement classes through isValid. ReAmountMinMaxRequirement and
 * ReAmountWellFormattedRequirement read text with either a comma or a point as the decimal
 * separator. ReLengthRequirement counts characters, and ReNotNullRequirement rejects null and the
 * empty string. ReCheckedRequirement compares a boolean with the state it expects. Values of
 * another type are rejected, and isValid with no argument is false.
 */
package com.ei.detail.form.requirements

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReFormRequirementsTest {

    @Test
    fun amountBoundsAreInclusiveAndReadACommaAsDecimalPoint() {
        val requirement = ReAmountMinMaxRequirement(10.0, 20.0)
        // Both bounds are inclusive: "10,0" reads as 10.0 and "20" as 20.0, while "9.99" and
        // "20,01" fall just outside.
        assertTrue(requirement.isValid("10,0"))
        assertTrue(requirement.isValid("20"))
        assertFalse(requirement.isValid("9.99"))
        assertFalse(requirement.isValid("20,01"))
        assertFalse(requirement.isValid("dix"))
        // An amount passed as a Double rather than as text is rejected, even though 15.0 lies
        // inside the range.
        assertFalse(requirement.isValid(15.0))
        // With only a maximum given, there is no lower bound, so -100 passes against a maximum of
        // 5.
        assertTrue(ReAmountMinMaxRequirement(maxValue = 5.0).isValid("-100"))
    }

    @Test
    fun wellFormattedAmountHasAtMostTwoDecimals() {
        val requirement = ReAmountWellFormattedRequirement("EUR")
        assertTrue(requirement.isValid("12,5"))
        assertTrue(requirement.isValid("12.50"))
        assertTrue(requirement.isValid("12"))
        assertFalse(requirement.isValid("12,345"))
        assertFalse(requirement.isValid("12a"))
        assertFalse(requirement.isValid(null))
    }

    @Test
    fun lengthNotNullAndCheckedRules() {
        val length = ReLengthRequirement(2, 4)
        assertTrue(length.isValid("ab"))
        assertTrue(length.isValid("abcd"))
        assertFalse(length.isValid("a"))
        assertFalse(length.isValid("abcde"))
        assertFalse(length.isValid(12))
        // With only a maximum given, the empty string passes, so no minimum length is applied.
        assertTrue(ReLengthRequirement(maxLength = 3).isValid(""))

        val notNull = ReNotNullRequirement()
        assertFalse(notNull.isValid(""))
        // A single space counts as present, so the value is not trimmed before the check.
        assertTrue(notNull.isValid(" "))
        assertFalse(notNull.isValid(null))
        assertTrue(notNull.isValid(0))

        assertTrue(ReCheckedRequirement().isValid(true))
        assertTrue(ReCheckedRequirement(mustBeChecked = false).isValid(false))
        // null never matches the expected state, even when the expected state is unchecked.
        assertFalse(ReCheckedRequirement(mustBeChecked = false).isValid(null))
    }

    @Test
    fun requirementWithoutElementIsInvalid() {
        assertFalse(ReNotNullRequirement().isValid())
    }
}
