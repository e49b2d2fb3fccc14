/*
 * Turns a stream of payment sheet results into booleans through PaymentCompletedCollector, giving
 * one true or false for each result received.
 */
package com.jalrovio.android.module.evdemex.data

import com.stripe.android.paymentsheet.PaymentSheetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PaymentCompletedFlow(private val flow: Flow<PaymentSheetResult>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(PaymentCompletedCollector(collector))
    }
}
