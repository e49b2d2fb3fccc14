/*
 * Koin definition that creates a VideoDetailsCache from the module's Context on every invocation.
 */
package com.jalrovio.android.module.evdemex

import com.jalrovio.android.module.evdemex.data.VideoDetailsCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VideoDetailsCacheDefinition(private val module: EvdeMexModule) : (Scope, ParametersHolder) -> VideoDetailsCache {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoDetailsCache =
        VideoDetailsCache(module.context)
}
