/*
 * Builds a MediaGalleryPresenter from an optional Boolean call parameter plus three scope
 * dependencies qualified by KOIN_QUALIFIER.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.ui.screen.gallery.MediaGalleryPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MediaGalleryPresenterFactory : (Scope, ParametersHolder) -> MediaGalleryPresenter {

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): MediaGalleryPresenter {

        // Takes the first Boolean among the parameters and skips other types; with none passed, as
        // in parametersOf("x"), the flag defaults to true.
        val showConversionError = parameterHolder.values.firstOrNull { it is Boolean } as Boolean? ?: true

        return MediaGalleryPresenter(
            showConversionError,
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
            scope.get(KOIN_QUALIFIER),
        )
    }
}
