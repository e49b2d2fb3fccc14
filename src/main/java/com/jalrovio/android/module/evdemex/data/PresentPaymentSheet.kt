package com.jalrovio.android.module.evdemex.data

import com.stripe.android.paymentsheet.PaymentSheet

/**
 * Presents the payment sheet for the given payment intent if the repository has one.
 */
fun EvdeMexRepository.presentPaymentSheet(
    clientSecret: String,
    configuration: PaymentSheet.Configuration,
) {
    // When the repository has no payment sheet, nothing is shown and no error is raised.
    paymentSheet?.presentWithPaymentIntent(
        clientSecret,
        configuration,
    )
}
