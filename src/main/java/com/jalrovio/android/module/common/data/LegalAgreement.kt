/*
 * An identified legal agreement text and whether it has been acknowledged.
 */
package com.jalrovio.android.module.common.data

interface LegalAgreement {
    val id: String
    val text: String
    val acknowledged: Boolean
}
