/*
 * Builds a SubmissionPresenter from three scope lookups under KOIN_QUALIFIER and ignores call
 * parameters.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.challenge.submission.SubmissionPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SubmissionPresenterFactory : (Scope, ParametersHolder) -> SubmissionPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SubmissionPresenter {

        // Each get resolves the type the constructor expects at that position, so changing those
        // parameter types changes which definitions must exist.
        return SubmissionPresenter(
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
