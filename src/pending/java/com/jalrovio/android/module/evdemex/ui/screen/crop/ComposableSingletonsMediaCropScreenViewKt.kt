/*
 * Keeps one composable lambda around the shared SafezoneOverlayLambda instance, so every
 * composition reuses that object instead of allocating another.
 */
package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

import kotlin.Unit
import kotlin.jvm.functions.Function3

object `ComposableSingletons$MediaCropScreenViewKt` {
    /**
     * Key -1946917956 matches the trace key used in SafezoneOverlayLambda.invoke.
     */
    @JvmField
    var lambda_1: Function3<Float, Composer, Int, Unit> =
        composableLambdaInstance(-1946917956, false, SafezoneOverlayLambda.instance) as Function3<Float, Composer, Int, Unit>

    fun `getLambda_1$evdemex_release`(): Function3<Float, Composer, Int, Unit> {
        return lambda_1
    }
}
