/*
 * Koin definition that builds a new FeedbackPresenter on each call from dependencies already
 * registered in the calling scope.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.ui.screen.feedback.FeedbackPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FeedbackPresenterFactory : (Scope, ParametersHolder) -> FeedbackPresenter {
    override fun invoke(scope: Scope, holder: ParametersHolder): FeedbackPresenter {
        // Both arguments are fetched under KOIN_QUALIFIER and told apart by type only, so each
        // needs a definition with that qualifier or get throws.
        return FeedbackPresenter(
            repository = scope.get(qualifier = KOIN_QUALIFIER),
            delegate = scope.get(qualifier = KOIN_QUALIFIER),
        )
    }
}
