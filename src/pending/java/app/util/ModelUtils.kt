/*
 * Small helpers that measure an absolute gap along x, create a coroutine-scope canceller and store
 * it as the composer's remembered value, and read a realm value's string with a null check.
 */
package app.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller
import com.google.android.filament.utils.Float4
import io.realm.kotlin.internal.interop.realm_value_t
import kotlin.jvm.internal.Intrinsics
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

internal fun xDistance(vector: Float4, value: Float): Float {
    // For example, x = 2.5 and value = 1.0 give 1.5, and swapping the order gives the same
    // positive result.
    return abs(value - vector.x)
}

internal fun rememberCanceller(scope: CoroutineScope, composer: Composer): CompositionScopedCoroutineScopeCanceller {
    val canceller = CompositionScopedCoroutineScopeCanceller(scope)
    composer.updateRememberedValue(canceller)
    return canceller
}

// Reads the string held by the value, failing with the given message when it is null
internal fun realmValueString(value: realm_value_t, message: String): String {
    val string = value.string
    Intrinsics.checkNotNullExpressionValue(string, message)
    return string
}
