/*
 * Builds a PromoCodeEntryPresenter whose single dependency comes from the Koin scope under
 * KOIN_QUALIFIER, with its type inferred from the constructor; parameters are ignored.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.checkout.PromoCodeEntryPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PromoCodeEntryPresenterFactory : (Scope, ParametersHolder) -> PromoCodeEntryPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): PromoCodeEntryPresenter {

        return PromoCodeEntryPresenter(
            scope.get(KOIN_QUALIFIER),
        )
    }
}
