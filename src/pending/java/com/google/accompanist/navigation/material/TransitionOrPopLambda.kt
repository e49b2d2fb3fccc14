/*
 * Settles one back stack entry on the bottom sheet navigator. An entry that is in the
 * transitioning set is marked complete, and any other entry is popped.
 */
package com.google.accompanist.navigation.material

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

internal class TransitionOrPopLambda(
    private val navigator: BottomSheetNavigator,
    private val entries: State<Set<NavBackStackEntry>>
) : (NavBackStackEntry) -> Unit {
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Reads the current state value on each call.
        if (backStackEntry in entries.value) {
            navigator.state.markTransitionComplete(backStackEntry)
        } else {
            navigator.state.pop(backStackEntry, saveState = false)
        }
    }
}
