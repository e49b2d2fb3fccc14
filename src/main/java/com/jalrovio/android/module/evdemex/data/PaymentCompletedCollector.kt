/*
 * Maps each PaymentSheetResult to true when it is Completed and to false otherwise, such as
 * Canceled or Failed, before forwarding it.
 */
package com.jalrovio.android.module.evdemex.data

import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.flow.FlowCollector

class PaymentCompletedCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<PaymentSheetResult> {
    override suspend fun emit(value: PaymentSheetResult) {
        collector.emit(value is PaymentSheetResult.Completed)
    }
}
