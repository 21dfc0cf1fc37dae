/*
 * Checks that sanitizeDecimalInput keeps the digits and only the first decimal point, with a comma
 * counting as that point.
 */
package com.lantano.ui.screens.expense

import org.junit.Assert.assertEquals
import org.junit.Test

class SanitizeDecimalInputTest {
    @Test
    fun keepsOneDecimalPointAndTheDigits() {
        assertEquals("12.53", "1 2,5.3a".sanitizeDecimalInput())
        assertEquals("", "abc".sanitizeDecimalInput())
    }
}
