package com.jalrovio.android.module.stream

import com.jalrovio.android.module.stream.mediaplayer.PririToMediaPlayer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PririToMediaPlayerProvider : (Scope, ParametersHolder) -> PririToMediaPlayer {
    override fun invoke(scope: Scope, holder: ParametersHolder): PririToMediaPlayer {
        // PririToMediaPlayer is an object, so every lookup gets the same instance.
        return PririToMediaPlayer
    }
}
