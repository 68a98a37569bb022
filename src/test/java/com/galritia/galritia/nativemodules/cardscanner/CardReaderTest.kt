/*
 * Checks that CardReader pulls a card number and an expiry date out of scanned text, and returns
 * null when none fits.
 */
package com.galritia.galritia.nativemodules.cardscanner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CardReaderTest {
    @Test fun cardNumberPassesLuhnWithSpacesOrDashes() {
        assertEquals("4111111111111111", CardReader.findCardNumber("JANE DOE\n4111 1111 1111 1111 09/27"))
        assertEquals("5500000000000004", CardReader.findCardNumber("5500-0000-0000-0004"))
        // By the Luhn sum the first number above totals 30; ending it in 2 gives 31, which is not
        // a multiple of ten.
        assertNull(CardReader.findCardNumber("4111 1111 1111 1112"))
        assertNull(CardReader.findCardNumber("4111 1111 1111"))
    }

    @Test fun expiryIsMonthSlashYear() {
        assertEquals("09/27", CardReader.findExpiryDate("VALID THRU 09/27"))
        assertNull(CardReader.findExpiryDate("4111 1111 1111 1111"))
        assertNull(CardReader.findExpiryDate("13/27"))
    }
}
