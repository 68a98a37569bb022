/*
 * Checks that GSEuiccException.create unpacks one integer code into an operation, an error code
 * and an optional reason, and that toString carries the readable message. Codes of operation 10
 * also yield a subject and a dotted reason in the text.
 */
package com.galritia.uiutils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GSEuiccExceptionTest {
    @Test fun plainCode() {
        val error = GSEuiccException.create(0x05002714)
        assertEquals("OPERATION_DOWNLOAD", error.operationName)
        assertEquals(10004, error.errorCode)
        // A code without a reason part leaves reasonCode null.
        assertEquals(null, error.reasonCode)
        assertTrue(error.toString().contains("There is no more space available on the eUICC"))
    }

    @Test fun operation10CodeHasSubjectAndReason() {
        val error = GSEuiccException.create(0x0A081021)
        assertEquals(10, error.operation)
        assertEquals("2.1", error.reasonCode)
        assertTrue(error.toString().contains("SMDXError: eUICC(8.1) - Invalid (Format error)(2.1)"))
    }
}
