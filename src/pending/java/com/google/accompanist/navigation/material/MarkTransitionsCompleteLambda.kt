package com.google.accompanist.navigation.material

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

/**
 * Marks every entry whose transition is in progress as complete, whatever entry it is invoked with.
 */
internal class MarkTransitionsCompleteLambda(
    private val navigator: BottomSheetNavigator,
    private val entries: State<Set<NavBackStackEntry>>
) : (NavBackStackEntry) -> Unit {
    override fun invoke(entry: NavBackStackEntry) {
        // The set is read once, and the entry argument is never consulted. An empty set marks
        // nothing.
        val transitioningEntries = entries.value
        val state = navigator.state
        for (backStackEntry in transitioningEntries) {
            state.markTransitionComplete(backStackEntry)
        }
    }
}
