/*
 * Builds a CheckoutPresenter for Koin entirely from the scope, and ignores any parameters passed
 * in.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.checkout.CheckoutPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckoutPresenterFactory : (Scope, ParametersHolder) -> CheckoutPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): CheckoutPresenter {

        // Each get takes its type from the constructor parameter it fills, and all four are looked
        // up under KOIN_QUALIFIER.
        return CheckoutPresenter(
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
