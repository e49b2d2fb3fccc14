/*
 * Renders TermsAndPrivacyAgreement once with fixed sample arguments, through an object invoked
 * like a lambda.
 */
package com.jalrovio.android.module.evdemex.ui.component

import androidx.compose.runtime.Composable

/**
 * Previews the terms and privacy agreement.
 */
object TermsAndPrivacyAgreementPreviewLambda {
    @Composable
    operator fun invoke() {
        // Arguments are positional, so their order must match the callee's parameters.
        TermsAndPrivacyAgreement(
            null,
            {},
            true,
            "Please agree to the Terms and Privacy Policy"
        )
    }
}
