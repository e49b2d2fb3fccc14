/*
 * Koin definition that wraps the media player registered in the calling scope in a new
 * LiveStreamMediaPlayerController.
 */
package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.mediaplayer.LiveStreamMediaPlayerController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LiveStreamMediaPlayerControllerFactory :
    (Scope, ParametersHolder) -> LiveStreamMediaPlayerController {
    override fun invoke(scope: Scope, holder: ParametersHolder): LiveStreamMediaPlayerController {
        // The player is resolved by its type under KOIN_QUALIFIER, so a definition for it with
        // that qualifier must exist when the controller is first requested.
        return LiveStreamMediaPlayerController(
            mediaPlayer = scope.get(qualifier = KOIN_QUALIFIER),
        )
    }
}
