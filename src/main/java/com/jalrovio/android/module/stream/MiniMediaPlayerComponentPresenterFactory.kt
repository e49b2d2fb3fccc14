/*
 * Koin definition that builds a new MiniMediaPlayerComponentPresenter on each call from the stream
 * repository and media player controller in the calling scope.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.ui.component.minimediaplayer.MiniMediaPlayerComponentPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MiniMediaPlayerComponentPresenterFactory :
    (Scope, ParametersHolder) -> MiniMediaPlayerComponentPresenter {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder,
    ): MiniMediaPlayerComponentPresenter {
        // Both are resolved by type under KOIN_QUALIFIER, so this presenter gets whichever
        // instances the scope holds for those types.
        return MiniMediaPlayerComponentPresenter(
            streamRepository = scope.get(qualifier = KOIN_QUALIFIER),
            mediaPlayerController = scope.get(qualifier = KOIN_QUALIFIER),
        )
    }
}
