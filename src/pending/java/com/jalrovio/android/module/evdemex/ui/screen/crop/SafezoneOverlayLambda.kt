// Uses Compose's published-internal layout helpers directly, as the generated code does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jalrovio.android.module.evdemex.ui.screen.crop

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import com.pririto.sdk.du1
import com.pririto.sdk.nd1
import com.pririto.sdk.o0
import com.pririto.sdk.uj0

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

// Draws the highlighted safezone for the given fraction and the default safezone for the rest, inside a box.
class SafezoneOverlayLambda : Lambda<Unit>(3), Function3<Float, Composer, Int, Unit> {
    /**
     * Takes the highlighted fraction f, the composer and the caller's change bits, and emits one
     * box holding both safezones; f = 0.25 gives a 0.25 highlight and a 0.75 default.
     */
    @OptIn(InternalComposeApi::class)
    override fun invoke(f: Float, composer: Composer, i: Int): Unit {
        val safezoneWidth: Float = f
        val composer: Composer = composer
        var i: Int = i
        // When the caller left the bits under mask 14 empty, the composer's own check on the width
        // fills them: 4 if it differs from the last call, 2 if it is the same.
        if ((i and 14) == 0) {
            i = i or (if (composer.changed(safezoneWidth)) 4 else 2)
        }
        // The body is skipped only when the bits under mask 91 equal 18 and the composer reports
        // skipping, so the previous output is kept; otherwise the box is emitted again.
        if ((i and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1946917956, i, -1,
                    "com.jalrovio.android.module.evdemex.ui.screen.crop.ComposableSingletons\$MediaCropScreenViewKt.lambda-1.<anonymous> (MediaCropScreenView.kt:149)"
                )
            }
            composer.startReplaceableGroup(733328855)
            val companion = Modifier.Companion
            val policy: MeasurePolicy = uj0.c(Alignment.Companion, false, composer, 0, -1323940314)
            val density: Density = composer.consume(LocalDensity)
            val direction: LayoutDirection = composer.consume(LocalLayoutDirection)
            val configuration: ViewConfiguration = composer.consume(LocalViewConfiguration)
            val companion1 = ComposeUiNode.Companion
            val constructor: Function0<ComposeUiNode> = companion1.Constructor
            val function = materializerOf(companion)
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A fresh composition creates the layout node from ComposeUiNode's constructor, while
            // a recomposition reuses the node already stored.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val composer1: Composer = Updater<ComposeUiNode>(composer).composer
            du1.c(
                0, function,
                o0.a(
                    companion1, composer1, policy, composer1, density, composer1, direction, composer1,
                    configuration, composer, composer
                ), composer, 2058660585, -2137368960
            )
            // Putting the optional highlight in its own replaceable group keeps later slots
            // aligned whether or not the call runs.
            composer.startReplaceableGroup(1323051866)
            // Each safezone is drawn only when its share is non-zero: f = 0 leaves only the
            // default at 1.0, and f = 1 leaves only the highlight.
            if (safezoneWidth != 0.0f) {
                // Passing the width's change bits (i and 14) lets the callee see whether the width
                // changed.
                MediaCropScreenViewKt.`_access$HighlightSafezone`(safezoneWidth, composer, i and 14)
            }
            composer.endReplaceableGroup()
            if (safezoneWidth != 1.0f) {
                // The default gets the remainder, so the two shares always sum to 1; f = 0.4 gives
                // 0.6.
                MediaCropScreenViewKt.`_access$DefaultSafezone`(1.0f - safezoneWidth, composer, 0)
            }
            if (nd1.e(composer)) {
                traceEventEnd()
            }
        }
        return Unit
    }

    companion object {
        /**
         * The class has no fields, so this one shared instance can serve every call of the cached
         * lambda.
         */
        @JvmField
        val instance: SafezoneOverlayLambda = SafezoneOverlayLambda()
    }
}
