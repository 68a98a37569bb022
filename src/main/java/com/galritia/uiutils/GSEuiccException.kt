/*
 * Wraps a packed integer error code in an exception whose fields hold the decoded parts and
 * readable names. The top byte is the operation and the low 24 bits the error code; for operation
 * 10 the low 24 bits are also read as six 4-bit digits giving a subject code and a reason code.
 * create decodes a code, while the constructor resolves names at construction from fixed tables
 * and from two lookup maps that the companion builds lazily on first use. Equality and hashing
 * depend only on the full code, and toString renders every decoded part.
 */
package com.galritia.uiutils

import java.util.Stack

/**
 * This class represents a detailed code exception in the form of a 32-bit integer,
 * where the first byte stores the Operation type and last 24 reserves for ErrorCode
 */
class GSEuiccException(
    val detailedCode: Int, val operation: Int, val errorCode: Int,
    private val subjectCode: String? = null,
    val reasonCode: String? = null
) :
    Exception() {

    /**
     * The companion's maps are built once, on first access, and shared by every instance.
     */
    companion object ErrorFactory {
        /**
         * The delegated properties get private JVM getters, and the JvmName renames keep them from
         * clashing with the public getSubjectCodeMap and getReasonCodeMap functions.
         */
        @get:JvmName("lazySubjectCodeMap") private val subjectCodeMap: Map<String, String> by lazy { buildSubjectCodeMap() }
        @get:JvmName("lazyReasonCodeMap") private val reasonCodeMap: Map<String, String> by lazy { buildReasonCodeMap() }
        fun getReasonCodeMap(): Map<String, String> {
            return reasonCodeMap
        }

        fun getSubjectCodeMap(): Map<String, String> {
            return subjectCodeMap
        }

        /**
         * Example: 0x0A082012 gives operation 10 and errorCode 0x082012, and its six digits decode
         * to subject "8.2" and reason "1.2".
         */
        fun create(code: Int): GSEuiccException {
            // shr is an arithmetic shift, so a code with the top bit set yields a negative
            // operation, which operationName reports as unknown.
            val operation = code shr 24
            val errorCode = code and 0x00FFFFFF
            var subjectCode: String? = null
            var reasonCode: String? = null
            // This operation packs subject and reason codes into the lower bits
            if (operation == 10) {
                val codes = parseSmdxCode(code)
                subjectCode = codes.first
                reasonCode = codes.second
            }
            return GSEuiccException(code, operation, errorCode, subjectCode, reasonCode)
        }

        /**
         * Pushes the six low 4-bit digits from least to most significant, so pops return them most
         * significant first; each part is one digit from 0 to 15.
         */
        private fun parseSmdxCode(code: Int): Pair<String, String?> {
            var subjectCode: String
            val stack = Stack<Int>()
            var value = code

            for (i in 0..5) {
                stack.push(value and 0xF)
                value = value ushr 4
            }
            // Example: for 0x0A082012 the pops give "0.8.2", and the next three below give
            // "0.1.2".
            subjectCode = "${stack.pop()}.${stack.pop()}.${stack.pop()}"

            var reasonCode: String? =
                "${stack.pop()}.${stack.pop()}.${stack.pop()}".replace("^(0\\.)*".toRegex(), "")
            subjectCode = subjectCode.replace("^(0\\.)*".toRegex(), "")
            return Pair(subjectCode, reasonCode)
        }

        private fun buildSubjectCodeMap() = mapOf(
            "1.1" to "Function Requester",
            "1.2" to "Function Provider",
            "1.3" to "Protocol",
            "1.3.1" to "Protocol Format",
            "1.3.2" to "Protocol Version",
            "1.6" to "Function",
            "8.1" to "eUICC",
            "8.1.1" to "EID",
            "8.1.2" to "EUM Certificate",
            "8.1.3" to "eUICC Certificate",
            "8.2" to "Profile",
            "8.2.1" to "Profile ICCID",
            "8.2.5" to "Profile Type",
            "8.2.6" to "Matching ID",
            "8.2.7" to "Confirmation Code",
            "8.2.8" to "PPR",
            "8.2.9" to "Profile Metadata",
            "8.2.10" to "Bound Profile Package",
            "8.8" to "SM-DP+",
            "8.8.1" to "SM-DP+ Address",
            "8.8.2" to "Security configuration",
            "8.8.3" to "Specification Version Number (SVN)",
            "8.8.4" to "SM-DP+ Certificate",
            "8.8.5" to "Download order",
            "8.9" to "SM-DS",
            "8.9.1" to "SM-DS Address",
            "8.9.2" to "Security configuration",
            "8.9.3" to "Specification Version Number (SVN)",
            "8.9.4" to "SM-DS Certificate",
            "8.9.5" to "Event Record",
            "8.10" to "RSP Operation",
            "8.10.1" to "TransactionId",
            "8.11" to "8.11. GSMA CI",
            "8.11.1" to "Public Key (PK)"
        )

        private fun buildReasonCodeMap() = mapOf(
            "1.1" to "Unknown (Identification or Authentication)",
            "1.2" to "Not Allowed (Authorisation)",
            "2.1" to "Invalid (Format error)",
            "2.2" to "Mandatory Element Missing",
            "2.3" to "Conditional Element Missing",
            "3.1" to "Unsupported",
            "3.5" to "Invalid transition",
            "3.3" to "Already in Use",
            "3.7" to "Unavailable",
            "3.8" to "Refused",
            "3.9" to "Unknown",
            "3.1" to "Unsupported",
            "3.10" to "Invalid Association",
            "3.11" to "Value has Changed",
            "4.2" to "Execution Error",
            "4.3" to "Stopped on Warning",
            "4.8" to "Insufficient Memory",
            "4.10" to "Time to Live Expired",
            "5.1" to "Inaccessible",
            "5.3" to "Time to live expired",
            "6.1" to "Verification Failed ",
            "6.3" to "Expired",
            "6.4" to "Maximum number of retries exceeded",
        )
    }

    /**
     * Resolved once at construction from the decoded top byte.
     */
    val operationName = when (operation) {
        1 -> "OPERATION_SYSTEM"
        2 -> "OPERATION_SIM_SLOT"
        3 -> "OPERATION_EUICC_CARD"
        4 -> "OPERATION_SWITCH"
        5 -> "OPERATION_DOWNLOAD"
        6 -> "OPERATION_METADATA"
        7 -> "OPERATION_EUICC_GSMA"
        8 -> "OPERATION_APDU"
        9 -> "OPERATION_SMDX"
        10 -> "OPERATION_SMDX_SUBJECT_REASON_CODE"
        11 -> "OPERATION_HTTP"
        else -> "UNKNOWN_OPERATION"
    }

    /**
     * Looked up from the low 24 bits, so for operation 10 it is the subject and reason digits read
     * as one number, which usually falls to the default text.
     */
    val errorDescription = when (errorCode) {
        10000 ->
            "Downloading/switching to another profile failed due to device being carrier locked."
        10001 -> "An error occurred while parsing the activation code" +
                "(SGP.22 v2.2 section[4.1]) due to invalid format or trying to download with no" +
                " activation code."
        10002 -> "The confirmation code(SGP.22 v2.2 section[4.7]) is invalid."
        10003 ->
            "The profile's carrier is incompatible with the LPA. The carrier may be in the " +
                    "blacklist and the LPA can't download a profile from SM-DP+/SM-DS."
        10004 -> "There is no more space available on the eUICC for new profiles."
        10005 -> "Timed out while waiting for an operation to complete."
        10006 -> "eUICC is missing or defective on the device."
        10007 -> "The eUICC card(hardware) version is incompatible" +
                " with the software"
        10008 -> "No SIM card is available in the device. " +
                "For example, the LPA can't detect the SIM card."
        10009 ->
            "Failure to load the profile onto the eUICC card. e.g " +
                    "1. iccid of the profile already exists on the eUICC. " +
                    "2. GSMA(.22 v2.2) Profile Install Result - installFailedDueToDataMismatch " +
                    "3. operation was interrupted " +
                    "4. SIMalliance error in PEStatus(SGP.22 v2.2 section 2.5.6.1)"
        10010 ->
            "Failed to load profile onto eUICC due to Profile Policy Rules. The Rules " +
                    "Authorization Table on the eUICC is null or the download is disallowed by the profile policy rule."
        10011 -> "Address is missing e.g SMDS/SMDP address is missing."
        // The only code whose text depends on the operation: operation 9 gets the TLS wording,
        // every other operation the authentication wording.
        10012 ->
            if (operation == 9)
                "Keystore or certificate error when used in TLS connection for verification."
            else
                "Certificate needed for authentication is not valid or missing. E.g SMDP/SMDS" +
                        " authentication failed."
        10013 -> "No profiles available."
        10014 -> "Failed to create a connection."
        10015 ->
            "Response format is invalid. e.g SMDP/SMDS response contains invalid json, header or/and ASN1."
        10016 ->
            "The operation is currently busy and no other action that could trigger SIM state " +
                    "changes are allowed. Try again later."
        10017 -> "Failure due to target port is not supported."
        else -> "Unknown error occurred"
    }

    /**
     * Falls back to the literal "SubjectCode" when no subject code exists or the map lacks it;
     * reasonName does the same with "ReasonCode".
     */
    val subjectName =
        subjectCode?.let { subjectCodeMap[it] } ?: "SubjectCode"
    val reasonName = reasonCode?.let { reasonCodeMap[it] } ?: "ReasonCode"

    /**
     * Two exceptions with the same detailedCode are equal whatever their other fields, and
     * hashCode returns that code to keep the pair consistent.
     */
    override fun equals(other: Any?) =
        this === other || other is GSEuiccException && other.detailedCode == detailedCode

    override fun hashCode() = detailedCode

    override fun toString(): String {
        // Build as StringBuilder
        val builder = StringBuilder()
        builder.append("{ detailedCode: $detailedCode")
        // A zero code carries no decoded parts, so the output lists generic possible causes
        // instead.
        if (detailedCode != 0) {
            builder.append(
                ", operation: $operationName($operation)," +
                    " error: $errorDescription($errorCode)"
            )

            // Present when a subject code was passed in, which create does only for operation 10.
            if (subjectCode != null) {
                builder.append(", SMDXError: ")
                    .append("$subjectName($subjectCode) - $reasonName($reasonCode)")
            }
        } else {
            builder.append(", Desc: Possible reasons- ")
                .append(
                    listOf(
                        "1) Euicc Service unavailable",
                        "2) Caller doesn't have carrier privileges for the profile",
                        "3) Action not permitted",
                        "4) No permissions"
                    ).joinToString(", ")
                )
        }

        builder.append(" }")
        return builder.toString()
    }
}
