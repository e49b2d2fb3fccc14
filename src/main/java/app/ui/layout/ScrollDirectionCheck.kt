/*
 * Tells whether a lazy list has moved up since the previous call, keeping the last position in two
 * mutable states. Every call overwrites those states, so two checks of the same position compare
 * it against itself.
 */
package app.ui.layout

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

// Compares the list position with the last seen one, then stores the current position
class ScrollDirectionCheck(
    val listState: LazyListState,
    val firstIndexState: MutableState<Int>,
    val scrollOffsetState: MutableState<Int>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // When the first visible index has changed, the index alone decides the answer; when it
        // has not, the offset decides.
        val scrollingUp = if (firstIndexState.value!=listState.firstVisibleItemIndex
        ) {
            // For example, a stored index of 5 and a current index of 3 give true.
            firstIndexState.value > listState.firstVisibleItemIndex
        } else {
            // An offset that has not changed also counts as scrolling up.
            scrollOffsetState.value >= listState.firstVisibleItemScrollOffset
        }
        firstIndexState.value = listState.firstVisibleItemIndex
        scrollOffsetState.value = listState.firstVisibleItemScrollOffset
        return scrollingUp
    }
}
