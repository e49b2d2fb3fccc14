/*
 * Koin definition that builds a new MediaPlayerScreenPresenter on each call, with every argument
 * fetched from the calling scope.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.ui.screen.mediaplayer.MediaPlayerScreenPresenter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaPlayerScreenPresenterFactory :
    (Scope, ParametersHolder) -> MediaPlayerScreenPresenter {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder,
    ): MediaPlayerScreenPresenter {
        // All five lookups share KOIN_QUALIFIER, so Koin tells them apart only by each parameter's
        // declared type; two definitions of one type under that qualifier would clash, and any one
        // missing makes get throw.
        return MediaPlayerScreenPresenter(
            waveFormGenerator = scope.get(qualifier = KOIN_QUALIFIER),
            streamRepository = scope.get(qualifier = KOIN_QUALIFIER),
            mediaPlayerController = scope.get(qualifier = KOIN_QUALIFIER),
            moduleDelegate = scope.get(qualifier = KOIN_QUALIFIER),
            clock = scope.get(qualifier = KOIN_QUALIFIER),
        )
    }
}
