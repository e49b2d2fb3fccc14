package androidx.navigation.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavBackStackEntry

// Effect that hands back the dispose callback for the dialog's back stack entry.
class a_2(
    val b: DialogNavigator,
    val c: NavBackStackEntry
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    /**
     * Only hands back the dispose result for the navigator and entry; entering composition does
     * nothing else.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return `DialogHostKt$DialogHost$1$2$1$invoke$$inlined$onDispose$1`(b, c)
    }
}
