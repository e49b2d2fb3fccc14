package androidx.navigation.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

// Effect that completes pending transitions and hands back the dispose callback for the back stack.
class c_2(
    val b: MutableState<Boolean>,
    val c: State<List<NavBackStackEntry>>,
    val d: ComposeNavigator
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // complete the transitions of the current back stack entries once
        if (`_access$NavHost$lambda_7`(b)) {
            `_access$NavHost$lambda_5`(c).forEach { d.onTransitionComplete(it) }
            // Clears the flag so a rerun of this effect does not complete them again.
            `_access$NavHost$lambda_8`(b, false)
        }
        // The dispose result gets the same back stack state and navigator.
        return `NavHostKt$NavHost$4$1$1$invoke$$inlined$onDispose$1`(c, d)
    }
}
