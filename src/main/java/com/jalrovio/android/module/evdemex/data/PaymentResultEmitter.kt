/*
 * Each call pushes one captured PaymentSheetResult into the repository's paymentSheetResult
 * stream.
 */
package com.jalrovio.android.module.evdemex.data

import com.stripe.android.paymentsheet.PaymentSheetResult

class PaymentResultEmitter(
    private val repository: EvdeMexRepository,
    private val result: PaymentSheetResult
) {
    suspend operator fun invoke() {
        repository.paymentSheetResult.emit(result)
    }
}
