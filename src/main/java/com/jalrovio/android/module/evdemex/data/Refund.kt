/*
 * Records a refund's amount, creation time and status, which is succeeded or canceled.
 */
package com.jalrovio.android.module.evdemex.data

import org.threeten.bp.OffsetDateTime

data class Refund(
    val amount: Int,
    val creationTimeStamp: OffsetDateTime,
    val status: Status,
) {
    enum class Status {
        SUCCEEDED,
        CANCELED,
    }
}
